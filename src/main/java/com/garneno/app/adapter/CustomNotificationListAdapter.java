/*
 * Supplies list rows for notifications and tracks paging bounds for loading more of them. getView
 * fills a list_item_client_qa row with the title, purpose, date and message, hides the answer
 * view, and gives rows whose status is 1 a filled background and a disabled state. lazyLoadItems
 * records the page bounds in static fields shared by every instance. Except on the constructor's
 * initial call, it also asks the hosting NotificationActivity to fetch the next page.
 */
package com.garneno.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.app.R;
import com.garneno.app.activity.NotificationActivity;
import com.garneno.app.models.NotificationResponse;

import java.util.ArrayList;

public final class CustomNotificationListAdapter extends BaseAdapter
{
    /*-------------------------------------------------------Variable Declaration -------------------------------------------------------------*/
    public static int BEGINNING;
    /**
     * END and INTERVAL start at 15; lazyLoadItems overwrites END and BEGINNING, so their values
     * reflect the most recent call from any instance.
     */
    public static int END      = 15;
    public static int INTERVAL = 15;
    private ArrayList<NotificationResponse>myList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;



    /*---------------------------------------------Constructor for ListView Adapter Class -----------------------------------------------------*/

    public CustomNotificationListAdapter(Context context, ArrayList<NotificationResponse> list)
    {
        this.context      = context;
        this.myList       = list;
        inflater          = ((Activity)context).getLayoutInflater();
        // Sets up the bounds without asking the activity to load; with 15 items already in the
        // list, END becomes 30 and BEGINNING 15.
        lazyLoadItems(true);


    }
    /*-------------------------------------Constructor for CustomNotificationListAdapter Class -----------------------------------------------------*/



    /*-----------------------------------------------------getCount()---------------------------------------------------------------------*/
    @Override
    public int getCount()
    {
        return myList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return myList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }
    /*-----------------------------------------------------getCount()--------------------------------------------------------------------*/


    /*-----------------------------------------------------getView()---------------------------------------------------------------------*/

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        View v;
        final ViewHolder holder;

        if (view == null)
        {
            holder = new ViewHolder();
            v=inflater.inflate(R.layout.list_item_client_qa, null);
            holder.lay_content = v.findViewById(R.id.lay_content);
            holder.txt_heading = v.findViewById(R.id.txt_heading);
            holder.txt_topic   = v.findViewById(R.id.txt_topic);
            holder.txt_question= v.findViewById(R.id.txt_question);
            holder.txt_answer  = v.findViewById(R.id.txt_answer);
            holder.txt_date    = v.findViewById(R.id.txt_date);
            v.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
            v= view;
        }

        final NotificationResponse mNoticeDetailsResponse = myList.get(i);

        // Null fields become empty text. The title and message pass through Html.fromHtml and
        // toString, so markup is stripped and entities are shown as characters.
        holder.txt_heading.setText(mNoticeDetailsResponse.getTitle() != null ? Html.fromHtml(mNoticeDetailsResponse.getTitle()).toString() : "");
        holder.txt_topic.setText(mNoticeDetailsResponse.getPurpose() != null ? mNoticeDetailsResponse.getPurpose() : "");
        holder.txt_date.setText(mNoticeDetailsResponse.getDate() != null ? mNoticeDetailsResponse.getDate() : "");
        holder.txt_question.setText(mNoticeDetailsResponse.getMessage() != null ? Html.fromHtml(mNoticeDetailsResponse.getMessage()).toString() : "");
        // The answer view of the shared layout is hidden for every notification row.
        holder.txt_answer.setVisibility(View.GONE);
        // Both branches set the background and enabled state, because a recycled row would
        // otherwise keep the look of the item it showed before. Comparing from the literal side
        // sends a null status into the white, enabled branch.
        if ("1".equals(mNoticeDetailsResponse.getStatus()))
        {
            holder.lay_content.setBackground(context.getResources().getDrawable(R.drawable.round_rect_background_filled));
            v.setEnabled(false);
        }
        else
        {
            holder.lay_content.setBackground(context.getResources().getDrawable(R.drawable.round_rect_white_filled));
            v.setEnabled(true);
        }
        return v;
    }

    /*-----------------------------------------------------getView()--------------------------------------------------------------------*/

    /*-------------------------------------------------lazyLoadItems()------------------------------------------------------------*/

    public void lazyLoadItems(boolean isInitialLoad)
    {
        // END is computed from the size before any loading, e.g. 30 items with INTERVAL 15 give
        // END 45.
        END = myList.size() + INTERVAL;
        // Ask the activity to load more notifications
        if (!isInitialLoad)
            ((NotificationActivity)context).loadNotifications();

        // BEGINNING is read after the activity call, so it is the list size at that point. Outside
        // the initial load the context must be a NotificationActivity, or the cast above throws
        // ClassCastException.
        BEGINNING = myList.size();

    }
    /*-------------------------------------------------lazyLoadItems()------------------------------------------------------------*/

    private class ViewHolder
    {
        TextView  txt_heading;
        TextView  txt_topic;
        TextView  txt_question;
        TextView  txt_answer;
        TextView  txt_date;
        LinearLayout lay_content;

    }

}
