/*
 * Binds each cached DataObject to a list row that shows customer id, name, city, province and
 * postal code. getView reuses the recycled row when one is passed in, otherwise inflates
 * layout_res, then copies each named parameter of the item into its matching text view.
 */
package com.alvedor.awlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FSCustomerListAdapter extends  FSObjectCacheAdapter {


    public FSCustomerListAdapter(Context context, int resource, DataObjectCache objects) {
         super(context, resource, objects);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

       View view = convertView;


        // Inflating only when convertView is null lets the list recycle rows instead of building
        // one for every position.
        if (view == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            view = vi.inflate(layout_res, null);
        }

        DataObject theObj = this.getItem(position);

        // A null item leaves the row untouched, so a recycled row keeps the texts it showed
        // before.
        if (theObj != null) {
            // Extract data from the object and apply to view
            TextView tt1 = (TextView) view.findViewById(R.id.txtcustid);

            TextView tt2 = (TextView) view.findViewById(R.id.txtcustname);

            TextView tt3 = (TextView) view.findViewById(R.id.txtcustcity);

            TextView tt4 = (TextView) view.findViewById(R.id.txtcuststate);

            TextView tt5 = (TextView) view.findViewById(R.id.txtcustzip);



            // Each view is checked for null because the layout may leave out any of the five
            // fields.
            if (tt1 != null) {

                tt1.setText(theObj.getParameter("CUSTID"));
            }


            if (tt2 != null) {

                tt2.setText(theObj.getParameter("NAME"));
            }

            if (tt3 != null) {

                tt3.setText(theObj.getParameter("CITY"));
            }

            if (tt4 != null) {
                tt4.setText(theObj.getParameter("PROV"));
            }

            if (tt5 != null) {
               tt5.setText(theObj.getParameter("POSTAL"));
            }





        }

        return view;

    }


}
