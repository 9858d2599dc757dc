/*
 * An abstract support Fragment that stores what a tab host needs to show it: a tab spec tag, an
 * indicator label, and icons as drawables or as resource IDs. The resource IDs default to the
 * system star icons. Values are only stored and returned here.
 */
package com.alvedor.awlib;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class FSFragmentTab extends Fragment
{
   /**
    * These placeholder values are returned until the setters are called.
    */
   protected String vTabSpec="spec";
   protected String vIndicator="indicator";
   protected Drawable vIcon;
   protected Drawable vIconOff;
   /**
    * The on and off resource icons are held apart from the drawables above, and the stored IDs are
    * not checked.
    */
   protected int vIcon_res = android.R.drawable.star_on;
   protected int vIcon_res_off = android.R.drawable.star_off;

   /**
    * Adds nothing to Fragment.onCreate.
    */
   public void onCreate(Bundle savedInstanceState){
       super.onCreate(savedInstanceState);
   }

   public void setTabSpec(String spec){
       vTabSpec=spec;
   }

   public String getTabSpec(){
       return vTabSpec;
   }

   public void setIndicator(String idc) {
       vIndicator=idc;
   }

   public String getIndicator() {
       return vIndicator;
   }

   public void setIconDrawable(Drawable idc) {
       vIcon=idc;
   }

   public Drawable getIconDrawable(Resources res) {
       // res is not used; this returns null unless setIconDrawable was called.
       return vIcon;
   }

   public void setIconOffDrawable(Drawable idc) {
       vIconOff=idc;
   }

   public Drawable getIconOffDrawable(Resources res) {
       // res is not used; this returns null unless setIconOffDrawable was called.
       return vIconOff;
   }

    public void setIconRes(int idc) {
        vIcon_res=idc;
    }

    public int getIconRes() {
        return vIcon_res;
    }


    public void setIconResOff(int idc) {
        vIcon_res_off=idc;
    }

    public int getIconResOff() {
        return vIcon_res_off;
    }

}
