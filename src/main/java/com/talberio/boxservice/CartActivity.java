/*
 * Shows the cart, built from the entries of SparePartsActivity.parts with a count above zero, plus
 * one final row that opens OtherPartActivity. Tapping a part row, or picking "Edit Item" from its
 * long-press menu, opens a dialog that sets a new count. A count of 0 removes the row, and any
 * other menu choice zeroes and removes it. After each change the adapter is refreshed and the
 * total price recomputed. The static parts list is read by the static EfficientAdapter. Ordering
 * moves on to VerificationActivity unless the cart is empty and no other-part text was entered.
 */
package com.talberio.boxservice;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talberio.utilities.GUIHelper;
import com.talberio.utilities.MyLog;
import com.talberio.utilities.SparePartData;

import java.util.LinkedList;
import java.util.List;

public class CartActivity extends ListActivity {

	private static final String TAG = new String("CartActivity");
	
	
	/**
	 * Static so the static adapter can read it; it is rebuilt on each onCreate and holds the same
	 * objects as SparePartsActivity.parts.
	 */
	private static List<SparePartData> parts;
	
	/**
	 * Points at the edit field of whichever count dialog was opened last; the OK handlers and the
	 * up and down callbacks all read it.
	 */
	private EditText count_edit_text;
	
	private EfficientAdapter adapter;
	/**
	 * Remembers which row a dialog was opened for, because its OK handler runs later.
	 */
	private int itemClicked;
	private TextView total_tv;
	
	CheckBox commentAttached;
	private static String boxerSN;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		MyLog.Log_d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.cart_layout);
        
        // For example, counts 2, 0 and 1 give a cart of two entries.
        parts = new LinkedList<SparePartData>();
        for (SparePartData data: SparePartsActivity.parts) {
        	if (data.count > 0) {
        		parts.add(data);
        	}
        }
        
        
		adapter = new EfficientAdapter(this);
		setListAdapter(adapter);
		total_tv = (TextView) this.findViewById(R.id.total_text);

        countSetTotalPrice();
		
		registerForContextMenu(getListView());
		
		MyLog.Log_d(TAG, "onCreate");
	}
	
	
    /**
     * Sums count times unit price; Float.parseFloat throws NumberFormatException if a price string
     * is not numeric.
     */
    private void countSetTotalPrice() {
    	float price = 0;
		for (int i = 0; i < parts.size(); i++) {
			float oneUnitPrice = Float.parseFloat(parts.get(i).price);
			price += parts.get(i).getCount() * oneUnitPrice;
		}
		
		// Rounded to the nearest cent, so float error such as 3 x 9.99 = 29.9699 still shows
		// "29.97". For example, 3 items at 2.5 give 7.5, so part1 = 7 and part2 = 50, shown as "7.50".
		int cents = Math.round(price * 100);
		int part1 = cents / 100;
		int part2 = cents % 100;
		
		
	
		String str = Integer.toString(part1) + ".";
		// Pads the cents to two digits, so 5 cents shows as ".05".
		if (part2 < 10) {
			str += "0";
		}
		str += Integer.toString(part2);
		
		
		
	
    	
		total_tv.setText("Total: " + str + "$ + shipping to be defined");
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.order_list_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		MyLog.Log_d(TAG, "on context item slected: " + item.getTitle().toString());
		// The id equals the row position, because getItemId returns the position.
		itemClicked = (int) info.id;
		
		// The last row, at index parts.size(), is the other-part row and gets no menu action,
		// though the event is still consumed.
		if (itemClicked != parts.size()) {
			MyLog.Log_d(TAG, "on context item clicked: " + itemClicked);
			
			// The choice is matched by title text, so the menu item must read exactly "Edit Item".
			if (item.getTitle().toString().equals("Edit Item")) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
				
				builder.setView(getLayoutInflater().inflate(R.layout.buy_item_dialog_layout, null));
		
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						MyLog.Log_d(TAG, "ok clicked");

						int count = 0;
						if (!count_edit_text.getText().toString().equals("")) {
							count = Integer.parseInt(count_edit_text.getText().toString());
						}
						parts.get(itemClicked).setCount(count);
						if (parts.get(itemClicked).count == 0) {
							// Removal is by index, and later rows shift up by one.
							parts.remove(itemClicked);
						}

						adapter.notifyDataSetChanged();
						countSetTotalPrice();

					}
				});

				builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						MyLog.Log_d(TAG, "cancel clicked");

					}
				});

				AlertDialog alertDialog = builder.create();

				alertDialog.setTitle("Buy");
				alertDialog.setMessage("How many items?");
				alertDialog.setCancelable(true);
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();
				
				// The dialog's views exist only after show(), so this lookup must come after it.
				count_edit_text = (EditText) alertDialog.findViewById(R.id.items_count_edit_text);
				count_edit_text.setText(Integer.toString(parts.get(itemClicked).count));
				
				
			} else {
				
				
				// The count is zeroed before removal, so the shared entry is also left out the
				// next time the cart is built.
				parts.get((int) info.id).count = 0;

				parts.remove((int) info.id);
	
				adapter.notifyDataSetChanged();
				countSetTotalPrice();
			}
		}
		return true;
	}

	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long itemId) {
		
		
		// The final row opens OtherPartActivity instead of a count dialog.
		if (position == parts.size()) {
			Intent intent = new Intent(this, OtherPartActivity.class);
			startActivity(intent);
		} else {
		
			MyLog.Log_d(TAG, "onListItemClick position: " + position + "id: " + itemId);

			LayoutInflater inflater = getLayoutInflater();
			AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
			// Saved so the OK listener knows which entry to update when it runs later.
			itemClicked = position;

			builder.setView(inflater.inflate(R.layout.buy_item_dialog_layout, null));

			// Add the buttons
			builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					MyLog.Log_d(TAG, "ok clicked");

					SparePartData data = parts.get(itemClicked);
					int count = 0;
					if (!count_edit_text.getText().toString().equals("")) {
						count = Integer.parseInt(count_edit_text.getText().toString());
					}
					data.setCount(count);
					if (parts.get(itemClicked).count == 0) {
						parts.remove(itemClicked);
					}
		
					adapter.notifyDataSetChanged();
					countSetTotalPrice();

				}
			});

			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					MyLog.Log_d(TAG, "cancel clicked");

				}
			});

			AlertDialog alertDialog = builder.create();

			alertDialog.setTitle(parts.get(itemClicked).getDescription());
			alertDialog.setMessage("How many items?");
			alertDialog.setCancelable(true);
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
			
			count_edit_text = (EditText) alertDialog.findViewById(R.id.items_count_edit_text);
			count_edit_text.setText(Integer.toString(parts.get(itemClicked).count));
		}
	}
	
	/**
	 * Refreshes rows and total on return, since the shared entries may have been changed
	 * elsewhere; the list itself is not rebuilt.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		countSetTotalPrice();
	}
    
    
    
    public void orderCallback(View v) {
    	
    	MyLog.Log_d(TAG, "orderCallback");
    	
    	// Blocks ordering only when the cart is empty and the other-part text is also "".
    	if (parts.size() == 0 && SparePartsActivity.otherPart.equals("")) {
    		MyLog.Log_d(TAG, "orderCallback: no  items to order");
    		GUIHelper.showAlertDialog(this, "Ordering failed", "No items to order");
    		return;
    	}
    	
    	
    	Intent intent = new Intent(this, VerificationActivity.class);
		
    	startActivity(intent);
    	
    }
    
    public void upCallback(View v) {
    	String str = count_edit_text.getText().toString();
    	int number = str.equals("") ? 0 : Integer.parseInt(str);
    	number++;
    	count_edit_text.setText(Integer.toString(number));
    	MyLog.Log_d(TAG, "upCallback");
    }
    
    public void downCallback(View v) {
    	
    	String str = count_edit_text.getText().toString();
    	int number = str.equals("") ? 0 : Integer.parseInt(str);
    	if (number > 0) {
    		number--;
    	}
    	count_edit_text.setText(Integer.toString(number));
    	MyLog.Log_d(TAG, "downCallback");
    }

    /**
     * Static, so it holds no reference to the activity and reads the static parts list directly.
     */
    private static class EfficientAdapter extends BaseAdapter {
    	private static final String TAG = new String("EfficientAdapter");
		private LayoutInflater mInflater;
	
		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			MyLog.Log_d(TAG, "EfficientAdapter");
			mInflater = LayoutInflater.from(context);
		}
	
	
		@Override
		public int getCount() {
			MyLog.Log_d(TAG, "getCount");
			// One extra row for the other-part entry.
			return parts.size() + 1;
			
		}
	
	
		@Override
		public Object getItem(int position) {
			MyLog.Log_d(TAG, "getItem");
			// Returns the position itself, not the part.
			return position;
		}
	
	
		@Override
		public long getItemId(int position) {
			MyLog.Log_d(TAG, "getItemId");
			return position;
		}
		
		
		/**
		 * Type 1 marks the final row and type 0 a part; with two view types, ListView only reuses
		 * a row for the same type, so type-0 views always carry a ViewHolder tag.
		 */
		public int getItemViewType(int position) {
			int result;
			if (position == parts.size()) {
				result = 1;
			} else {
				result = 0;
			}
			return result;
		}

		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unnecessary calls
			// to findViewById() on each row.
			MyLog.Log_d(TAG, "getView");
	
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			int type = getItemViewType(position);
			if (convertView == null) {
				if (type == 0) {
					convertView = mInflater.inflate(R.layout.list_item_order, null);
					
					// Creates a ViewHolder and store references to the three
					// children views
					// we want to bind data to.
					ViewHolder holder = new ViewHolder();
					holder.text_description = (TextView) convertView.findViewById(R.id.description_text2);
					holder.text_price = (TextView) convertView.findViewById(R.id.price_text2);
					holder.text_count = (TextView) convertView.findViewById(R.id.count_text2);
		
					convertView.setTag(holder);
				} else if (type == 1) {
					// The folder item layout is reused for this row, and only its folder_name text
					// is set.
					convertView = mInflater.inflate(R.layout.downloads_folder_item, null);
				}
			}
			
			// Bind the data efficiently with the holder.
	
			if (type == 1) {
				TextView fileName = (TextView) convertView.findViewById(R.id.folder_name);
		        fileName.setText("Click here if you haven't found needed part");
			} else if (type == 0) {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.text_description.setText(parts.get(position).description);
				holder.text_count.setText("Count: " + parts.get(position).count);
				holder.text_price.setText("Price: " + parts.get(position).price + "$");
			}
			
			return convertView;
		}
	
		
		static class ViewHolder {
			TextView text_description;
			TextView text_count;
			TextView text_price;
		}
    }
    
    public static String getBoxerSn() {
    	return boxerSN;
    }
    
    public static void setBoxerSn(String sn) {
    	// Static, so the value outlives this activity instance and is shared by all callers in the
    	// process.
    	boxerSN = sn;
    }
    
    
}
