/*
 * Builds a home screen with a search box, a choice of four search engines and three tabs, each
 * showing a horizontal row of site icons. On create, LoadDataTask fetches and parses the entry
 * list in the background until it is non-empty, then stores it in allEntry and fills the row for
 * the current tab. Tabs 0 and 1 show fetched entries whose icons LoadIconTask downloads. Tab 2 is
 * rebuilt from the DBManager favourites on every show, and its icons are read from ImageCaching.
 * An icon tap or a search opens BrowserActivity with a "url" extra, and for a search
 * Constant.getCurrentSearch turns searchEngine and the typed text into that url.
 */
package com.welvador.gouwuke;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GouWuKeActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "MyActivity";
	private EditText text_search;
	private ImageButton btn_option;
	private ImageButton btn_search;
	private ImageButton btn_clean;
	private LinearLayout horizontalLayout;
	/**
	 * Tab labels, indexed the same way as loadType.
	 */
	private TextView[] tab = new TextView[3];
	private List<EntryType> allEntry;
	/**
	 * Selected tab, 0 to 2; it indexes both tab and allEntry.
	 */
	private int loadType = 0;
	/**
	 * Engine index 0 to 3 for Constant.getCurrentSearch, set from the popup by searchListener.
	 */
	private int searchEngine = 0;
	/**
	 * Replaced with a fresh task by updateHorizontalLayout while no entries have arrived.
	 */
	private LoadDataTask loadDataTask;
	/**
	 * The popup last shown; hideSearchMenu sets it back to null when it dismisses it.
	 */
	private PopupWindow searchPopupWindow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.main);
		findViews();
		// Until this task delivers, allEntry stays null and updateHorizontalLayout restarts the
		// loader instead of drawing.
		loadDataTask = new LoadDataTask();
		loadDataTask.execute();
	}

	/**
	 * Loads the entry list off the UI thread. onPostExecute runs only after a non-empty list has
	 * been parsed, and hands it to allEntry on the UI thread.
	 */
	class LoadDataTask extends AsyncTask<Void, Void, List<EntryType>> {

		@Override
		protected List<EntryType> doInBackground(Void... params) {
			List<EntryType> entries = null;
			// keep fetching, a second apart, until a non-empty entry list has been parsed or the task
			// is cancelled
			while ((entries == null || entries.size() == 0) && !isCancelled()) {
				System.out.println("doInBackground fetch net !");
				// One network fetch and parse per try.
				entries = Utils.parseJsonString(Utils.fetchJsonString());
				if (entries == null || entries.size() == 0) {
					pause();
				}
			}
			return entries;
		}

		@Override
		protected void onPostExecute(List<EntryType> result) {
			super.onPostExecute(result);
			allEntry = result;

			updateHorizontalLayout();
		}
	}

	/** Waits a second between tries; cancel(true) interrupts the wait. */
	private static void pause() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * true hides the icon row, false shows it.
	 */
	private void hideHorizontalLayout(boolean state) {
		if (state) {
			horizontalLayout.setVisibility(View.GONE);
		} else {
			horizontalLayout.setVisibility(View.VISIBLE);
		}
	}

	private void findViews() {
		horizontalLayout = findViewById(R.id.layout_horizontal);
		text_search = findViewById(R.id.text_search);
		tab[0] = findViewById(R.id.tab1);
		tab[1] = findViewById(R.id.tab2);
		tab[2] = findViewById(R.id.tab3);
		tab[0].setOnClickListener(tabListener);
		tab[1].setOnClickListener(tabListener);
		tab[2].setOnClickListener(tabListener);
		btn_search = findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		btn_option = findViewById(R.id.btn_option);
		btn_option.setOnClickListener(this);
		btn_clean = findViewById(R.id.btn_clean_text);
		// Keeps the clear button visible only while the box has text.
		text_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					btn_clean.setVisibility(View.GONE);
				} else {
					btn_clean.setVisibility(View.VISIBLE);
				}

			}
		});
		btn_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the box fires the watcher above, which hides this button.
				text_search.setText("");
			}
		});

	}

	private View.OnClickListener searchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sets the hint and engine index for the tapped entry, empties the box and closes the
			// popup.
			switch (v.getId()) {
			case R.id.search_taobao:
				text_search.setHint(getString(R.string.search_taobao));
				searchEngine = 0;
				break;
			case R.id.search_360:
				text_search.setHint(getString(R.string.search_360));
				searchEngine = 1;
				break;
			case R.id.search_amazon:
				text_search.setHint(getString(R.string.search_amazon));
				searchEngine = 2;
				break;
			case R.id.search_dangdang:
				text_search.setHint(getString(R.string.search_dangdang));
				searchEngine = 3;
				break;
			default:
				break;
			}
			text_search.setText("");
			hideSearchMenu();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_option:
			showSearchList();
			break;
		case R.id.btn_search:
			// Only "url" is sent, so BrowserActivity receives a null title; an empty box still
			// searches with an empty term.
			Intent intent = new Intent();
			intent.setClass(this, BrowserActivity.class);
			intent.putExtra("url", Constant.getCurrentSearch(searchEngine,
					text_search.getText().toString()));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Works as a toggle: if the popup is showing it is dismissed and false is returned; otherwise
	 * the popup is inflated, its four engine entries are wired to searchListener, it is shown
	 * below btn_option, and true is returned.
	 */
	private boolean showSearchList() {
		boolean flag = true;
		 if (hideSearchMenu()) {
		 flag = false;
		 } else {
		 View view = LayoutInflater.from(this).inflate(
		 R.layout.search_popup_window, null);
		 view.setOnTouchListener(new View.OnTouchListener() {
		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
			 hideSearchMenu();
			 return false;
		 }
		 });
			
			view.findViewById(R.id.search_taobao).setOnClickListener(searchListener);
			view.findViewById(R.id.search_360).setOnClickListener(searchListener);
			view.findViewById(R.id.search_amazon).setOnClickListener(searchListener);
			view.findViewById(R.id.search_dangdang).setOnClickListener(searchListener);
			
		 searchPopupWindow = new PopupWindow(view,
		 ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		 searchPopupWindow.setFocusable(true);
		 searchPopupWindow.setOutsideTouchable(true);
		 searchPopupWindow.showAsDropDown(btn_option);
		 }
		 return flag;
	}

	/**
	 * Shows the row, highlights the tapped tab, sets loadType to its index and redraws.
	 */
	private View.OnClickListener tabListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideHorizontalLayout(false);
			switch (v.getId()) {
			case R.id.tab1:
				tab[0].setBackgroundResource(R.drawable.tab_select);
				tab[1].setBackgroundResource(R.drawable.tab_normal);
				tab[2].setBackgroundResource(R.drawable.tab_normal);

				loadType = 0;
				break;
			case R.id.tab2:
				tab[1].setBackgroundResource(R.drawable.tab_select);
				tab[0].setBackgroundResource(R.drawable.tab_normal);
				tab[2].setBackgroundResource(R.drawable.tab_normal);

				loadType = 1;
				break;
			case R.id.tab3:
				tab[2].setBackgroundResource(R.drawable.tab_select);
				tab[1].setBackgroundResource(R.drawable.tab_normal);
				tab[0].setBackgroundResource(R.drawable.tab_normal);
				loadType = 2;
				break;
			default:
				break;
			}
			lastTab = v.getId();
			updateHorizontalLayout();
		}
	};

	int lastTab = 0;

	/**
	 * Clears the row, then either restarts the loader or draws the icons of
	 * allEntry.get(loadType). The loader is restarted while no entries exist and it has not
	 * finished; its onPostExecute calls back here, and until then the row stays empty.
	 */
	private void updateHorizontalLayout() {
		horizontalLayout.removeAllViews();

		if ((allEntry == null || allEntry.size() == 0)
				&& (loadDataTask != null && loadDataTask.getStatus() != AsyncTask.Status.FINISHED)) {
			loadDataTask.cancel(true);
			loadDataTask = new LoadDataTask();
			loadDataTask.execute();
		} else {
			if (loadType == 2) {
				DBManager db = new DBManager(this);
				Cursor cursor = db.findAll();
				System.out.println("count="+cursor.getCount());
				EntryType shouCangType = new EntryType();
				shouCangType.setName(getString(R.string.tab_shoucang));
				List<EntryItem> shoucangList = new ArrayList<EntryItem>();
				// Reads every favourite row, giving each item its url and the icon key "icon" +
				// url that BrowserActivity.favorite saved the screenshot under.
				cursor.moveToFirst();
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					while(true){
						String url = cursor.getString(cursor.getColumnIndex("url"));
						EntryItem shoucangItem = new EntryItem();
						shoucangItem.setUrl(url);
						shoucangItem.setIconUrl("icon" +url);
						shoucangList.add(shoucangItem);					
						if (!cursor.moveToNext()) {
							break;
						}
					}
				}
				shouCangType.setWebSiteList(shoucangList);
				cursor.close();
				// With two or three entries in the list, this leaves the favourites at index 2,
				// where get(loadType) reads them next; that holds whether the third entry was
				// fetched or came from an earlier pass.
				if(allEntry.size() > 2){
					allEntry.remove(2);
				}
				allEntry.add(shouCangType);
			}

			EntryType currentType = allEntry.get(loadType);
			// Tab labels come from the entry names rather than fixed strings.
			tab[loadType].setText(currentType.getName());

			if (loadType == 0 || loadType == 1 || loadType == 2) {
				for (EntryItem entryItem : currentType.getWebSiteList()) {
					System.out.println("url==" + entryItem.getUrl());

					ImageView icon = new ImageView(this);
					icon.setPadding(5, 10, 5, 10);

					// Each icon is 150 pixels wide.
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.width = 150;

					icon.setLayoutParams(lp);

					icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each listener keeps its own loop item, so each icon opens its own
							// url.
							gotoBrowser(entryItem);
						}

						private void gotoBrowser(EntryItem entryItem) {
							Intent intent = new Intent();
							intent.setClass(GouWuKeActivity.this,
									BrowserActivity.class);
							intent.putExtra("url", entryItem.getUrl());
							startActivity(intent);
						}
					});

					// Favourite icons are decoded on the UI thread from the saved screenshot; the
					// others are fetched, one task per icon.
					if (loadType == 2) {
						Bitmap bm = ImageCaching.getBitmap(this,
								entryItem.getIconUrl());
						icon.setImageBitmap(bm);
					} else {
						new LoadIconTask(icon).execute(entryItem.getIconUrl());
					}

					horizontalLayout.addView(icon);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true only when it dismissed a popup that was showing.
	 */
	private boolean hideSearchMenu() {
		boolean flag = false;
		if (searchPopupWindow != null && searchPopupWindow.isShowing()) {
			searchPopupWindow.dismiss();
			searchPopupWindow = null;
			flag = true;
		}
		return flag;
	}

	/**
	 * A touch that no view consumes hides the icon row; tapping a tab shows it again.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideHorizontalLayout(true);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		// Ends the analytics session before pausing; onResume starts it again.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Downloads one icon through Utils.getBitmapFromURL and puts it into the given ImageView.
	 */
	class LoadIconTask extends AsyncTask<String, Void, Bitmap> {

		private ImageView view;
		private Bitmap bmp;

		public LoadIconTask(ImageView view) {
			this.view = view;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// up to three tries, so that a dead link does not hold up the tasks queued behind this one
			int tries = 0;
			// The post-increment allows calls at tries 0, 1 and 2, at most three, and stops at the
			// first non-null bitmap.
			while (bmp == null && tries++ < 3) {
				System.out.println("doInBackground fetch net !");
				bmp = Utils.getBitmapFromURL(GouWuKeActivity.this, params[0]);
			}

			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// bmp is the same bitmap as result; when all three tries failed it is null, and the
			// image is left cleared.
			view.setImageBitmap(bmp);
		}
	}
}
