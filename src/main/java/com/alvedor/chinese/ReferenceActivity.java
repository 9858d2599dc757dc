/*
 * Shows a list of reference entries and app download links built in code, under a header, with the
 * app version shown below. makeRef fills a DataObjectCache with Reference objects, and
 * MyRefListAdapter draws each one differently depending on its action value: down, view or
 * subtitle. A click reads the action from curRef, the object given to the list by setObjectToSet.
 * For down entries it toasts the name and, when a link is set and the network is up, opens the
 * link through doLink.
 */
package com.alvedor.chinese;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvedor.awlib.DataObject;
import com.alvedor.awlib.DataObjectCache;
import com.alvedor.awlib.FSActivity;
import com.alvedor.awlib.FSComparable;
import com.alvedor.awlib.FSListView;
import com.alvedor.awlib.FSObjectCacheAdapter;
import com.alvedor.awlib.FSUtilities;

import java.io.Serializable;
import java.sql.Types;

public class ReferenceActivity extends FSActivity {
	  private FSListView mRefview = null;
	  private TextView tv, ver;
	  /**
	   * The blank Reference handed to the list view through setObjectToSet; the click handler
	   * reads its values.
	   */
	  private Reference curRef;

	  @Override
	  public void onCreate(Bundle icicle) {
      super.onCreate(icicle);
      setContentView(R.layout.reference);

      curRef = new Reference();
      
      mRefview = (FSListView)findViewById(R.id.charlistview);
      MyRefListAdapter adapter = new MyRefListAdapter(this, R.layout.myreflist_item, makeRef());

      View header = getLayoutInflater().inflate(R.layout.mychar_header, null);
      
      ver = (TextView)findViewById(R.id.textView2);
      // Shows the text from getVersion, which is empty if the package lookup fails.
      ver.setText(getVersion());
      
      tv = (TextView)header.findViewById(R.id.mycharlistheader);
      tv.setTextColor(Color.GREEN);
      tv.setText(getResources().getString(R.string.reference_header));
      tv.setGravity(Gravity.LEFT);

      mRefview.setLongClickable(true);
      mRefview.setObjectToSet(this.curRef);
      // Adding the header shifts the rows by one, so the header sits at position 0 and the click
      // handler skips it.
      mRefview.addHeaderView(header);
      mRefview.setAdapter(adapter);
      
      mRefview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id){
	    		
	    		// The action text lives in the CLICKED slot, which the constructor fills from its
	    		// action argument.
	    		String act = curRef.getParameter(curRef.CLICKED);
	    		// No entry built by makeRef uses NOview, so in this list only down entries toast.
	    		// The toast runs before the header check.
	    		if (act.equalsIgnoreCase("NOview")) {
		    		FSUtilities.Toast(ReferenceActivity.this, curRef.getParameter(curRef.LINK));
	    		}
		    	if (act.equalsIgnoreCase("down")) {
	    			FSUtilities.Toast(ReferenceActivity.this, curRef.getParameter(curRef.MYNAME));
	       	}

	       	// Both branches reach doLink only with a non-empty link and an available network;
	       	// otherwise the click just shows the toast. View and subtitle rows do nothing on
	       	// click.
	       	if (position > 0) { // if not header
		       	if (act.equalsIgnoreCase("NOview") || act.equalsIgnoreCase("down")) {
		       		if (FSUtilities.isNullorEmpty( curRef.getParameter(curRef.LINK)) == false) {
							if (FSUtilities.isNetworkAvailable(ReferenceActivity.this) == true) 
		    						doLink( curRef.getParameter(curRef.LINK) );
		       		}
		       	}
	       	}
	    }
	});
      
	  }
	  
    /**
     * Builds the fixed entries with ids 1 to 11 in display order. The action down marks a tappable
     * link, view marks an informational entry with an empty link, and subtitle marks a section
     * heading.
     */
    private DataObjectCache makeRef() {
    	
    		DataObjectCache refs = new DataObjectCache();
    		
    		Reference ref = new Reference(
    				1,
    				"Please click to visit our website.",
    				"請瀏覽我們的網頁 www.charref.example",
    				"www.charref.example",
    				"down"
    		);
    		refs.add(ref);
    		
      Reference ref1 = new Reference(
    				2,
    				"《新華字典》",
    				"漢字的拼音,部首,筆劃,註解,出處",
    				"",
    				"view"
      );
      refs.add(ref1);
    	  
      Reference ref2 = new Reference(
    				3,
    				"《漢典》",
    				"漢字字源,說文解字,漢字拆分,康熙字典",
    				"",
    				"view"
      );
      refs.add(ref2);
        
			Reference ref3 = new Reference(
    				4,
    				"《說文解字》",
    				"漢字規律,編排體例,說解方式,釋義原則,構形體系",
    				"",
    				"view"
			);
			refs.add(ref3);

      Reference ref4 = new Reference(
    				5,
    				"《漢字的故事》",
    				"漢字表音表意象形特性",
    				"",
    				"view"
      );
      refs.add(ref4);

      Reference ref5 = new Reference(
    				6,
    				"Chinese Etymology",
    				"Chinese photographs, defination, pronunciation",
    				"",
    				"view"
      );
      refs.add(ref5);

      Reference ref6 = new Reference(
    				7,
    				"Microsoft Translator",
    				"Language translation, pronunciation",
    				"",
    				"view"
      );
      refs.add(ref6);
      
      Reference ref7 = new Reference(
    				8,
    				"Google Translator",
    				"Language translation",
    				"",
    				"view"
      );
      refs.add(ref7);
      
      // For this subtitle entry, the adapter hides the character preview and colors the name dark
      // green, and clicking it does nothing.
      Reference ref8 = new Reference(
    				9,
    				"More Apps from us/下載我們的APP",
    				"Download our free Apps below/免費下載我們的APP",
    				"",
    				"subtitle"
      );
      refs.add(ref8);
      
      Reference ref9 = new Reference(
    				10,
    				"Solitaire Smart/智能美女接龍",
    				"A free smart/intelligent solitaire game",
    				"apps.download.example/android/Sol-release.apk",
    				"down"
      );
      refs.add(ref9);
      
      Reference ref10 = new Reference(
    				11,
    				"App OCR/文字識別翻譯",
    				"A free image to text scanner, translator",
    				"apps.download.example/android/OCR-release.apk",
    				"down"
      );
      refs.add(ref10);
      
    		return refs;
    }
    
    @SuppressWarnings("serial")
	private class Reference extends DataObject implements Serializable, FSComparable {
    	public int MYID    	= 0;
    	public int MYNAME	= 1;
    	public int LINK		= 2;
    	public int CLICKED	= 3;
    	public int DESC		= 4;
    	public int NUMPARAMETERS = 5;
       	
        public Reference(int id, String name, String desc, String link, String action) {
        	serverObject = "CharDBService";
            paramNames = new String[] { "MYID", "MYNAME", "LINK",  "CLICKED", "DESC" };
            paramTypes = new int[] { Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR };
            // The order here is id, name, link, action, description, which matches paramNames. It
            // differs from the constructor's argument order, where desc comes before link and
            // action.
            theParameters = new String[] {"" + id, name, link, action, desc};
            return;
        }

        public Reference() {
        	// A blank entry with id 0, used as curRef.
        	this(0, "", "", "", "");
        }

        @Override
        public String getPrimaryKey() {
            // The key is the id as text, such as "3" for the entry built with id 3.
            return "" + theParameters[MYID];
        }
        
    }
    /**
     * Row adapter for Reference objects; it reads values by parameter name, so the names must
     * match paramNames.
     */
    public class MyRefListAdapter extends FSObjectCacheAdapter {

        public MyRefListAdapter(Context ctx, int layout, DataObjectCache obj) {
            super(ctx, layout, obj);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(layout_res, null);
            }
            
            DataObject p = getItem(position);
            if (p != null) {
                CharView cview = (CharView) v.findViewById(R.id.entry_view);
                TextView cname = (TextView) v.findViewById(R.id.entry_name);
                TextView clink = (TextView) v.findViewById(R.id.entry_link);
                TextView cdate = (TextView) v.findViewById(R.id.entry_date);
                
                String s = p.getParameter("MYNAME");
                String clicked = p.getParameter("CLICKED");
                
                if (cview != null) {
				    
                		cview.defStyle = CnChar.CharStyle.DEFAULT;					    
    					cview.getChar().clearAllParameters();
    					// Subtitle rows hide the preview. The other branch must set VISIBLE again,
    					// because a recycled row may have last shown a subtitle.
    					if (clicked.equalsIgnoreCase("subtitle")) {
    	        				cview.setVisibility(View.GONE);
    	    				} else {
    	    					cview.setVisibility(View.VISIBLE);
    	    					if (FSUtilities.isNullorEmpty(s) == false) {
    								CnChar c;
    								// Names that open with the book-title bracket 《 preview the
    								// next character instead, so 《新華字典》 previews 新.
    								if (s.charAt(0) == '《') {
    									c = new CnChar(s.charAt(1));
    								} else {
    									c = new CnChar(s.charAt(0));
    								}
    								cview.setChar(c);
    	    					}
    	    				}
            		}

				if (cname != null) {
					cname.setText(p.getParameter("MYNAME"));
                	  	if (clicked.equalsIgnoreCase("subtitle")) {
                	  		cname.setTextColor(Color.parseColor("#006400")); 
                	  	}
                }
                
                if (clink != null) {
                		// The link text shows only for view rows. Every view entry from makeRef
                		// has an empty link, so the line is blank throughout this list.
                		if (clicked.equalsIgnoreCase("view")) {
                			clink.setText(p.getParameter("LINK"));
                		} else {
                			clink.setText("");
                		}	
                }
                
                if (cdate != null) {
                		// In this list the date view holds the description.
                		cdate.setText(p.getParameter("DESC"));
                }
                
            }
            
            return v;
        }
    }
    

    private void doLink(String url) {
    		Intent i = new Intent(Intent.ACTION_VIEW);
    		i.setData(Uri.parse("http://" + url));
    		startActivity(i); 
    		
    }
    
    /**
     * Builds "Version " followed by versionName and then versionCode in parentheses. Any lookup
     * failure is swallowed and yields the empty string.
     */
    private String getVersion() {
    		String s = "";
    		try {
        		String app_ver = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        		int built = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        		s = "Version " + app_ver + " (" + built + ")";
    		} catch (Exception e) { }
    		return s;
    }
}
