/*
 * Shows a browsable catalogue of spare parts loaded from the server. It has a search box that
 * filters parts by description and a cart button showing the total ordered quantity. On first
 * creation, AsyncGetSpareParts fetches a FolderStructure and fills the static parts list from the
 * current folder's files; later instances reuse those statics instead of fetching again.
 * EfficientAdapter draws either the current folder's subfolders and files or the filtered copy
 * list, always under a leading "other part" row. onListItemClick maps row positions back to the
 * same indices. The folder tree, part lists and search box are statics that outlive any one
 * instance.
 */
package com.talberio.boxservice;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talberio.utilities.AsyncImageDownload;
import com.talberio.utilities.FolderElement;
import com.talberio.utilities.FolderStructure;
import com.talberio.utilities.HttpHelper;
import com.talberio.utilities.MyLog;
import com.talberio.utilities.SparePartData;
import com.talberio.utilities.SparePartsInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SparePartsActivity extends ListActivity {

	/**
	 * Static so the static adapter can read the current filter text; each new instance replaces it
	 * in onCreate.
	 */
	private static EditText filterText = null;
	private EfficientAdapter adapter;
	private static final String TAG = new String("SparePartsActivity");
    public static FolderStructure folders;

    public static String otherPart;
    private static SparePartsInfo spareParts=null;
    private ProgressDialog pd;
    /**
     * parts holds the distinct loaded parts, whose counts countSetButton sums. copy holds the
     * subset that matches the search text, rebuilt by the watcher.
     */
    public static List<SparePartData> parts=null;
    public static List<SparePartData> copy=null;  
    
    public static SparePartsInfo getSparePartsInfo()
    {
    	return spareParts;
    }

    private AsyncGetSpareParts task;
    
    public class AsyncGetSpareParts extends AsyncTask<Void, Void, FolderStructure>
    {
		private static final String TAG = "AsyncGetSpareParts";
		@Override
		protected FolderStructure doInBackground(Void... params) {
			MyLog.Log_d(TAG,"doInBackground");
			return HttpHelper.instance().getSparePareList();
		}

		@Override
		protected void onPostExecute(FolderStructure fl) {	
			if (pd != null)
				pd.dismiss();
			
			if (fl!=null)
			{
				MyLog.Log_d(TAG,"onPostExecute spareparts not null");
				folders=fl;
				
				// Parts come from folders.getFilesList for the folder that is current when loading
				// finishes.
				List<FolderElement> temp= folders.getFilesList(folders.getCurrent());
				
				parts = new ArrayList<SparePartData>(temp.size());
				
				for (FolderElement elem:temp)
				{
					// contains depends on SparePartData equality, so a part listed twice is kept
					// once. The cast requires every element to be a SparePartData.
					if (!parts.contains((SparePartData)elem))
					{
						parts.add((SparePartData)elem);
						MyLog.Log_d(TAG,"id : "+((SparePartData)elem).id);	
					}
				}
				// onPostExecute runs on the main thread after onCreate has returned, so cartButton
				// and filterText are already assigned.
				countSetButton();
								
				copy=new LinkedList<SparePartData>();
				
				adapter = new EfficientAdapter(SparePartsActivity.this, folders);
				setListAdapter(adapter);
				// Calling the watcher directly applies any text typed during loading to the
				// freshly loaded parts.
				filterTextWatcher.onTextChanged(filterText.getText(), 0, 0, 0);
			}
			else
			{
				MyLog.Log_d(TAG,"onPostExecute spareparts null");
				// A null structure sends the user back to BoxServiceActivity and closes this
				// screen.
				Intent intent = new Intent(SparePartsActivity.this,BoxServiceActivity.class);
				startActivity(intent);
				finish();
			}
		}
    };

    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        	MyLog.Log_d("TextWatcher","onTextChanged :"+s.toString());
        	// Rebuilds copy from parts on every change, matching descriptions without regard to
        	// case. An empty text matches every part, but the adapter ignores copy while the box
        	// is empty. Before the first load there is nothing to filter; the load applies the text.
        	if (adapter == null)
        		return;
        	copy.clear();
        	for(SparePartData  data: parts){
        		if(data.getDescription().toUpperCase().contains(s.toString().toUpperCase())){
        			copy.add(data);
        		}
        	}
        	adapter.notifyDataSetChanged();
        }

    };
    
    private Button cartButton=null;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
    	MyLog.Log_d(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spare_parts_layout);
        
        otherPart=new String();
        
        // Parts left by an earlier instance are reused instead of fetched again. Every count is
        // reset to zero, so the cart starts empty and the button shows 0.
        if (parts!=null)
        {
        	for(SparePartData elem:parts)
        	{
        		elem.count=0;
        	}
        	adapter = new EfficientAdapter(SparePartsActivity.this, folders);
        	setListAdapter(adapter);
        	adapter.notifyDataSetChanged();
        }
        else
        {
	        pd = ProgressDialog.show(this, "Loading", "Please wait", true,
					true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface pd) {
							cancelDialog();
						}
					});
	        // Kept in a field so cancelDialog can cancel it from the progress dialog.
	        task=new AsyncGetSpareParts();
			task.execute();
        }  
        filterText = (EditText) findViewById(R.id.search_box);
        
        filterText.addTextChangedListener(filterTextWatcher);
        
        cartButton=(Button)findViewById(R.id.show_cart_button);
        
        countSetButton();
        
        MyLog.Log_d(TAG,"onCreate end ");
    }
    
    public void cancelDialog()
	{
		if (task != null)
			task.cancel(true);
		if (pd != null)
			pd.dismiss();
		return;
	}
    

    @Override
    public void onPause(){
    	super.onPause();
    }
    
    private boolean backPressedOnce=false;
    
    
    @Override
	public void onBackPressed() 
    {
    	// Back first walks up the folder tree while moveBack returns true. At the top, the first
    	// press only shows a warning toast; a second press before the next onResume leaves the
    	// screen.
    	if (folders==null)
    		super.onBackPressed();
    	else if (folders.moveBack()) 
    	{
    		adapter.notifyDataSetChanged();
    	}
    	else
    		if (!backPressedOnce)
        	{
        		backPressedOnce=true;
    			int duration = Toast.LENGTH_SHORT;
    			Toast toast = Toast.makeText(this, "Press back again to log out", duration);
    			toast.show();
        	}
        	else
        	{
        		super.onBackPressed();
        	}
    }
    
    @Override 
    public void onResume()
    { 
    	super.onResume(); 
        countSetButton();
    	backPressedOnce = false;
    }
    
    /**
     * Sums the counts of all loaded parts into the button label. For example, parts with counts 2
     * and 3 give "(Items: 5)"; the total is 0 before anything is loaded.
     */
    private void  countSetButton()
    {
    	int count=0;
    	if (parts!=null)
    	{
			for(int i= 0;i<parts.size();i++)
			{
				 count+= parts.get(i).getCount();
			}
    	}
    	else
    	{
    		count=0;
    	}
    	MyLog.Log_d(TAG, "onResume before set text");
        cartButton.setText("Cart" + "       (Items: " + Integer.toString(count)+")");
        MyLog.Log_d(TAG, "onResume after set text");
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	MyLog.Log_d(TAG,"onListItemClick position: "+position+"id: "+id);
    	
		int type = getListAdapter().getItemViewType(position);

		switch(type) {
			case 0 : {//other part
				Intent intent = new Intent(this, OtherPartActivity.class);
				startActivity(intent);
				break;
			}
	
			case 1 : { //folder
				// position-1 skips the leading "other part" row to index the current folder's
				// subfolders. Moving in sets a new current folder, which the adapter then redraws.
				String name = folders.getCurrent().children.get(position-1).name;
				folders.moveTo(name);
				adapter.notifyDataSetChanged();
				break;
			}
	
			case 2 : { //file
				Intent intent = new Intent(this, BuyItemActivity.class);
				
				// Unfiltered rows are indexed past the header and subfolders: with 3 subfolders,
				// row 5 sends filePosition 1. Filtered rows index copy: row 3 sends copyPosition
				// 2.
				if (filterText.getText().length() == 0) {
					intent.putExtra("filePosition", position-1-folders.getCurrent().children.size());
				} else {
					intent.putExtra("copyPosition", position-1);
				}
				startActivity(intent);
				break;
			}
		}
    }
    
    
    /**
     * Reads the enclosing class's static filterText and copy on every call. The filter state
     * therefore picks which rows exist, with no data passed in.
     */
    private static class EfficientAdapter extends BaseAdapter {
        private static final String TAG = new String("EfficientAdapter");
        private LayoutInflater mInflater;
        private FolderStructure folders;
        
        public EfficientAdapter(Context context, FolderStructure folders) {
        	MyLog.Log_d(TAG,"EfficientAdapter");
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            this.folders = folders;
        }

        /**
         * One "other part" row plus the folders and files of the current folder,
         * or plus the filtered parts while a filter is set.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
        	MyLog.Log_d(TAG,"getCount");
            // Before any structure is loaded the list is empty.
            if(folders == null) {
            	return 0;
            }
            if (filterText.getText().length() == 0)
            	return folders.getCurrent().children.size() + folders.getCurrent().files.size() + 1;
            return copy.size()+1;
        }

        /**
         * Row 0 is always type 0. Unfiltered, rows 1..n (n = subfolder count) are type 1 and the
         * rest are type 2. For example, with 2 subfolders, rows 1 and 2 are folders and row 3 is a
         * file. When filtered, every row after row 0 is type 2.
         */
        public int getItemViewType(int position) {
            if (filterText.getText().length() == 0) {
                if(position == 0) {
                    return 0;
                }

                if(position < folders.getCurrent().children.size() + 1 &&
                        position >= 1){
                    return 1;
                }
                return 2;
            } else {
                if(position == 0) {
                    return 0;
                }
            }
            return 2;
        }

        /**
         * Declaring three types lets the ListView hand back only a convertView of the same type,
         * so a recycled row always has the layout its type needs.
         */
        public int getViewTypeCount(){
            return 3;
        }
        
        /**
         * Returns the position itself.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
        	MyLog.Log_d(TAG,"getItem");
            return position;
        }

        /**
         * Use the position as the id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
        	MyLog.Log_d(TAG,"getItemId");
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         *      android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	MyLog.Log_d(TAG,"getView");
        	
            View view = null;
            int viewType = getItemViewType(position);

            // Types 0 and 1 share the folder-row layout; part rows use the icon-and-text layout.
            if(convertView == null) {
                if(viewType == 0 || viewType == 1)
                    view = mInflater.inflate(R.layout.downloads_folder_item, null);
                else
                    view = mInflater.inflate(R.layout.list_item_icon_text, null);
            }
            else
            {
            	view=convertView;
            }

            switch(viewType) {
                case 0 : {
                    TextView tView = (TextView)view.findViewById(R.id.folder_name);
                    tView.setText("Click here if you haven't found needed part");
                    break;
                }
                case 1 : {
                    String txt = folders.getCurrent().children.get(position-1).name;
                    TextView tView = (TextView)view.findViewById(R.id.folder_name);
                    tView.setText(txt);
                    view.setTag(txt);
                    break;
                }
                case 2 : {
                    if(filterText.getText().length() == 0) {
                        if(folders.getCurrent().files.size() > 0) {
                            // Subtracts the header and subfolder rows. For example, with 2
                            // subfolders, row 4 maps to files index 1.
                            int pos = position - folders.getCurrent().children.size() - 1;
                            folders.getCurrent().files.get(pos).setUpView(view);
                       }
                    } else {
                        // position-1 skips the header row to index the filtered list.
                        copy.get(position-1).setUpView(view);
                    }
                    break;
                }
            }
    		return view;
        }
    }

    /**
     * A black placeholder drawable that remembers which AsyncImageDownload fills it. The weak
     * reference does not keep the task alive, so getBitmapDownloaderTask returns null once the
     * task has been collected.
     */
    public static class DownloadedDrawable extends ColorDrawable {
        private final WeakReference<AsyncImageDownload> bitmapDownloaderTaskReference;

        public DownloadedDrawable(AsyncImageDownload bitmapDownloaderTask) {
            super(Color.BLACK);
            bitmapDownloaderTaskReference = new WeakReference<AsyncImageDownload>(bitmapDownloaderTask);
        }

        public AsyncImageDownload getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }

    public void showCartCallback(View view)
    {
    	
    	Log.d(TAG, "showCartCallback: all items: ");
    	// Clearing the box runs the watcher, so the list is unfiltered again and filtered row
    	// positions no longer apply.
    	filterText.setText("");
    	Intent intent = new Intent(this, CartActivity.class);
    	// FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities above an existing
    	// CartActivity in the task and reuse it instead of stacking a second one.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    }
}
