/*
 * Shows a browsable tree of videos fetched from the server. A background task loads a
 * FolderStructure into a static field, and the list shows the current level's subfolders followed
 * by its files. Tapping a folder moves into it, and back moves up one level. At the top level the
 * first back press shows a toast and a second one leaves. A video is played by starting
 * VideoPlayerActivity with its URL in the "url" extra, from either the row or its HD button.
 */
package com.talberio.boxservice;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talberio.utilities.FolderStructure;
import com.talberio.utilities.GUIHelper;
import com.talberio.utilities.HttpHelper;
import com.talberio.utilities.MyLog;

public class VideoFoldersActivity extends ListActivity {
	private static final String TAG = "VideoFoldersActivity";
	private EfficientAdapter adapter;
	private boolean backPressedOnce = false;
	private ProgressDialog pd;
	private AsyncGetMovieList task;
	/**
	 * Static so the static adapter can read it. It is null until loading finishes, and stays null
	 * if loading fails.
	 */
	private static FolderStructure folders = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		MyLog.Log_d( TAG, "onCreate" );
		super.onCreate( savedInstanceState );
		setContentView( R.layout.video_folders_layout );

		adapter = new EfficientAdapter( this );
		this.setListAdapter( adapter );

		// Cancelling the dialog stops the load task through cancelDialog.
		pd = ProgressDialog.show( this, "Loading", "Please wait", true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel( DialogInterface dialog ) {
				cancelDialog();
			}
		} );

		task = new AsyncGetMovieList();
		task.execute();
	}

	public void cancelDialog() {
		if( task != null ) {
			task.cancel( true );
		}
		if( pd != null ) {
			pd.dismiss();
		}
	}

	/**
	 * Shows two row types: folders as type 0 and files as type 1, each with its own layout.
	 */
	static class EfficientAdapter extends BaseAdapter {
		private static final String TAG = new String( "EfficientAdapter" );
		private LayoutInflater mInflater;
		Context mContext;

		public EfficientAdapter( Context context ) {
			MyLog.Log_d( TAG, "EfficientAdapter" );
			// Cache the LayoutInflater to avoid asking for a new one each time.
			mInflater = LayoutInflater.from( context );
			mContext = context;
		}

		/**
		 * Folders of the current level come first, followed by its files.
		 */
		@Override
		public int getCount() {
			MyLog.Log_d( TAG, "getCount" );
			// For example, 2 subfolders and 3 files give 5 rows.
			return folders == null ? 0 : folders.getCurrent().children.size() + folders.getCurrent().files.size();
		}

		/**
		 * The position itself identifies a row.
		 */
		@Override
		public Object getItem( int position ) {
			MyLog.Log_d( TAG, "getItem" );
			return position;
		}

		/**
		 * Use the position as the id.
		 */
		@Override
		public long getItemId( int position ) {
			MyLog.Log_d( TAG, "getItemId" );
			return position;
		}

		@Override
		public int getItemViewType( int position ) {
			// Keeping folder and file rows as separate types means a recycled convertView always
			// has the layout its position needs.
			return position < folders.getCurrent().children.size() ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Make a view to hold each row.
		 */
		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {
			MyLog.Log_d( TAG, "getView" );

			int nrOfFolders = folders.getCurrent().children.size();

			if( convertView == null ) {
				if( getItemViewType( position ) == 0 )
					convertView = mInflater.inflate( R.layout.downloads_folder_item, null );
				else
					convertView = mInflater.inflate( R.layout.video_item_layout, null );
			}

			if( nrOfFolders > position ) {
				TextView label = (TextView)convertView.findViewById( R.id.folder_name );
				label.setText( folders.getCurrent().children.get( position ).name );
			} else {
				// File rows are indexed after the folders. For example, position 3 with 2 folders
				// shows files.get(1).
				folders.getCurrent().files.get( position - nrOfFolders ).setUpView( convertView );
				Button button = (Button)convertView.findViewById( R.id.hd_button );
				button.setOnClickListener( new View.OnClickListener() {
					// The URL is read from the clicked button's own tag.
					public void onClick( View v ) {
						Intent intent = new Intent( mContext, VideoPlayerActivity.class );
						intent.putExtra( "url", (String)v.getTag() );
						mContext.startActivity( intent );
					}
				} );
			}
			return convertView;
		}
	}

	@Override
	protected void onListItemClick( ListView l, View v, int position, long id ) {
		// Uses the same folders-then-files split as the adapter.
		if( position < folders.getCurrent().children.size() ) {
			String name = folders.getCurrent().children.get( position ).name;
			// After moving, the refresh makes the adapter read the new current level.
			folders.moveTo( name );
			adapter.notifyDataSetChanged();
		} else
			playVideo( (String)v.getTag() );
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the two-press logout check on each return to this screen.
		backPressedOnce = false;
	}

	@Override
	public void onBackPressed() {
		if( folders == null ) {
			super.onBackPressed();
		} else {
			// When moveBack reports no move, the list is already at the top level and the logout
			// check applies.
			boolean isMoved = folders.moveBack();

			if( isMoved )
				adapter.notifyDataSetChanged();
			else {
				if( !backPressedOnce ) {
					backPressedOnce = true;
					CharSequence text = "Press back again to log out";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText( this, text, duration );
					toast.show();
				} else {
					super.onBackPressed();
				}
			}
		}
	}

	public class AsyncGetMovieList extends AsyncTask<Void, Void, FolderStructure> {
		private static final String TAG = "AsyncGetMovieList";

		@Override
		protected FolderStructure doInBackground( Void... params ) {
			MyLog.Log_d( TAG, "doInBackground" );
			return HttpHelper.instance().getMovies();
		}

		@Override
		protected void onPostExecute( FolderStructure movies ) {
			if( pd != null )
				pd.dismiss();

			// After a failure folders becomes null, so the list shows zero rows behind the dialog.
			if( movies == null ) {
				GUIHelper.showDialogWithActionFinishAndStart( VideoFoldersActivity.this, BoxServiceActivity.class, VideoFoldersActivity.this, "Failure",
						"Could not download brochures list try to relog" );
			}

			folders = movies;
			adapter.notifyDataSetChanged();
		}
	}

	private void playVideo( String url ) {
		Intent intent = new Intent( this, VideoPlayerActivity.class );
		intent.putExtra( "url", url );
		startActivity( intent );
	}
}
