/*
 * Shows one spare part, chosen by a position passed in the intent, and lets the user set how many
 * to buy. The count is changed with up and down buttons or by typing, and OK writes it back into
 * the part's SparePartData and closes the screen. That object is the one held in
 * SparePartsActivity's lists, so the cart sees the new count. The part's image comes from its
 * cached bitmap or is downloaded on a background task.
 */
package com.talberio.boxservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talberio.utilities.MyLog;
import com.talberio.utilities.SparePartData;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BuyItemActivity extends Activity {

	private static final String TAG = new String("BuyItemActivity");
	
	
	private EditText count_edit_text;
	
	private TextView code_text, description_text, price_text;
			
	private SparePartData data;
	
	private String url;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		MyLog.Log_d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.buy_item_layout);
        
        code_text = (TextView) findViewById(R.id.buy_item_code);
        description_text = (TextView) findViewById(R.id.buy_item_description);
        price_text = (TextView) findViewById(R.id.buy_item_price);
        
        count_edit_text = (EditText) findViewById(R.id.items_count_edit_text);
        
        Intent intent = getIntent();
        
        // filePosition takes priority, and copyPosition is read only when filePosition is absent,
        // both defaulting to -1.
        int i = intent.getIntExtra("filePosition", -1);
        if (i != -1) {
        	// The entry is taken from the current folder's file list, so later setCount calls
        	// change that same object.
        	data = (SparePartData) SparePartsActivity.folders.getCurrent().files.get(i);
        } else {
        	i = intent.getIntExtra("copyPosition", -1);
        	if (i != -1) {
        		data = SparePartsActivity.copy.get(i);
        	} else {
        		data = null;
        	}
        }
        
        // The URL is copied into a field because DownloadImageTask reads it from the activity, not
        // from its parameters.
        url = data.imageUrl;
        
        
        
        
        code_text.setText("Code: " + data.code);
    	description_text.setText(data.description);
    	price_text.setText("Price: " + data.price + " $");
    	// The edit field starts at the part's current count.
    	count_edit_text.setText(Integer.toString(data.count));
        
		

		ImageView partImage = (ImageView) this.findViewById(R.id.imageView1);

		// Use the cached image if present, otherwise download it
		if (data.image != null) {
			partImage.setImageBitmap(data.image);
		} else {
			// The view is passed as the task parameter and kept in the task so onPostExecute can
			// fill it.
			new DownloadImageTask().execute(partImage);
		}
    }
	
	
	public class DownloadImageTask extends AsyncTask<ImageView, Void, Bitmap>  {
		ImageView imageView = null;

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			this.imageView = imageViews[0];
			return download_Image(url);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			imageView.setImageBitmap(result);
		}

		/**
		 * Returns null on an IOException or when the stream cannot be decoded, and that null
		 * reaches onPostExecute unchanged.
		 */
		private Bitmap download_Image(final String url) {

			Bitmap bm = null;
			try {
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();

				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();

				is.close();
			} catch (IOException e) {
				MyLog.Log_d(TAG, "Error getting the image from server : " + e.getMessage());
			}
			return bm;
		}

	}
	
	
	
	
    /**
     * Empty text counts as 0, and the count is stored even when it is 0; the toast appears only
     * for text other than "" and "0", for example "3" gives "Added 3 to cart".
     */
    public void okCallback(View v) {
    	int newCount = 0;
    	if (!count_edit_text.getText().toString().equals("")) {
    		newCount = Integer.parseInt(count_edit_text.getText().toString());
    	}
    	data.setCount(newCount);
    	if (!count_edit_text.getText().toString().equals("") && !count_edit_text.getText().toString().equals("0")) {
	    	String text = "Added ";
	    	text += (count_edit_text.getText().toString()) + " to cart";
	    	
	    	
	    	int duration = Toast.LENGTH_SHORT;
	
	    	Toast toast = Toast.makeText(this, text, duration);
	    	toast.show();
    	}
    	finish();
    }
    
    /**
     * Empty text is treated as 0, so the first press shows 1.
     */
    public void upCallback(View v) {
    	String str = count_edit_text.getText().toString();
    	int number = str.equals("") ? 0 : Integer.parseInt(str);
    	number++;
    	count_edit_text.setText(Integer.toString(number));
    	MyLog.Log_d(TAG, "upCallback");
    }
    
    /**
     * The count stops at 0, so pressing at "0" leaves "0".
     */
    public void downCallback(View v) {
    	
    	String str = count_edit_text.getText().toString();
    	int number = str.equals("") ? 0 : Integer.parseInt(str);
    	if (number > 0) {
    		number--;
    	}
    	count_edit_text.setText(Integer.toString(number));
    	MyLog.Log_d(TAG, "downCallback");
    }
    
    
    @Override
	public void onPause() {
		
		super.onPause();
		
	}
	
}
