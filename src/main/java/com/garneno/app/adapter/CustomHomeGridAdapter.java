/*
 * Supplies grid cells for a list of HomeResponse items. Each cell is inflated once from
 * list_item_grid, and its icon and title views are cached in a ViewHolder kept as the view's tag.
 * Every bind loads the icon with Glide from IMAGE_BASE_URL followed by the item's image path, and
 * sets the title. The list given to the constructor is kept by reference, so items added to it
 * show up the next time the grid asks for the count and views.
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
import com.garneno.app.constants.URLConstants;
import com.garneno.app.models.HomeResponse;

import java.util.ArrayList;

public final class CustomHomeGridAdapter extends BaseAdapter
{
    /*-------------------------------------------------------Variable Declaration -------------------------------------------------------------*/

    private ArrayList<HomeResponse> myList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the holder of whichever cell getView bound last; it is reassigned on every call and
     * only read within that call.
     */
    ViewHolder myViewHolder = null;
    /*-------------------------------------------------------Variable Declaration -------------------------------------------------------------*/



    /*---------------------------------------------Constructor for GridView Adapter Class -----------------------------------------------------*/

    public CustomHomeGridAdapter(Context context, ArrayList<HomeResponse> myList)
    {
        this.context      = context;
        this.myList       = myList;
        // The context is cast to Activity to borrow its inflater, so passing any other kind of
        // context throws ClassCastException here.
        inflater          = ((Activity) context).getLayoutInflater();

    }
    /*-------------------------------------Constructor for CustomHomeGridAdapter Class -----------------------------------------------------*/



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



    /*-----------------------------------------------------getView()----------------------------------------------------------------------*/

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        View v;
        // A null view means the grid has no cell to recycle, so one is inflated and its child
        // views are looked up once; otherwise the holder stored in the tag is reused.
        if (view == null)
        {
            myViewHolder = new ViewHolder();
            v=inflater.inflate(R.layout.list_item_grid, null);

            myViewHolder.img_icon  = v.findViewById(R.id.img_icon);
            myViewHolder.txt_title = v.findViewById(R.id.txt_title);

            v.setTag(myViewHolder);
        }
        else
        {
            myViewHolder = (ViewHolder) view.getTag();
            v= view;
        }


        HomeResponse mresponse = myList.get(position);

        // The image path is appended directly after the base, which already ends in img/user/, and
        // the placeholder icon shows until the bitmap arrives.
        Glide.with(context).
                load(URLConstants.IMAGE_BASE_URL.concat(mresponse.getImage_path())).
                asBitmap().centerCrop().
                placeholder(R.drawable.logo_icon_notif).
                into(myViewHolder.img_icon);
        myViewHolder.txt_title.setText(mresponse.getTitle());

        return v;
    }
    /*-----------------------------------------------------getView()---------------------------------------------------------------------*/


    private class ViewHolder
    {
        ImageView img_icon;
        TextView  txt_title;
    }





}
