/*
 * Supplies grid cells for a list of MyAccountResponse items, using the same list_item_grid layout
 * and tag-stored ViewHolder as the home grid. Unlike that grid, the item's image value is handed
 * to Glide unchanged, so it must already be a full address or other source Glide can load. The
 * constructor keeps the caller's list by reference, and getCount and getView always read its
 * current contents.
 */
package com.garneno.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garneno.app.R;
import com.garneno.app.models.MyAccountResponse;

import java.util.ArrayList;

public final class CustomMyAccountGridAdapter extends BaseAdapter
{
    /*-------------------------------------------------------Variable Declaration -------------------------------------------------------------*/

    private ArrayList<MyAccountResponse> myList = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Reassigned on each getView call to the holder of the cell being bound; nothing reads it
     * outside that call.
     */
    ViewHolder myViewHolder = null;
    /*-------------------------------------------------------Variable Declaration -------------------------------------------------------------*/


    /*---------------------------------------------Constructor for GridView Adapter Class -----------------------------------------------------*/

    public CustomMyAccountGridAdapter(Context context, ArrayList<MyAccountResponse> myList)
    {
        this.context      = context;
        this.myList       = myList;
        // Requires an Activity context, since the cast to Activity throws ClassCastException for
        // any other context.
        inflater          = ((Activity) context).getLayoutInflater();
    }
    /*------------------------------------Constructor for CustomMyAccountGridAdapter Class -----------------------------------------------------*/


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
    /*-----------------------------------------------------getCount()---------------------------------------------------------------------*/

    /*-----------------------------------------------------getView()---------------------------------------------------------------------*/

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        View v;
        // Child views are inflated and cached only when no recycled cell is offered; a recycled
        // cell carries its holder in the tag set below.
        if (view == null)
        {
            myViewHolder = new ViewHolder();
            v = inflater.inflate(R.layout.list_item_grid, null);

            myViewHolder.img_icon = v.findViewById(R.id.img_icon);
            myViewHolder.txt_title = v.findViewById(R.id.txt_title);

            v.setTag(myViewHolder);
        }
        else
        {
            myViewHolder = (ViewHolder) view.getTag();
            v = view;
        }


        // Both the image and the title are rewritten on every bind, so a recycled cell never keeps
        // the previous item's content.
        MyAccountResponse myAccountResponse = myList.get(i);
        Glide.with(context).
                load(myAccountResponse.getImage()).
                asBitmap().
                centerCrop().
                placeholder(R.drawable.logo_icon_notif).
                into(myViewHolder.img_icon);
        myViewHolder.txt_title.setText(myAccountResponse.getTitle());

        return v;
    }
    /*-----------------------------------------------------getView()---------------------------------------------------------------------*/


    private static class ViewHolder
    {
        ImageView img_icon;
        TextView  txt_title;

    }
}
