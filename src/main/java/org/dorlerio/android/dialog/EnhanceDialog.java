/*
 * Builds the content of an Android dialog window from stored settings: title and icon, message,
 * form input fields, a choice or plain list, a custom view and a row of buttons. Callers set
 * values through the setters or DialogParams.apply, then call show, which installs the layout into
 * the Window and runs setupViews to fill each part; most setters only store a value, so they must
 * come before show. Button clicks travel as Messages to ButtonHandler, which calls the
 * DialogCallback with the handler's data and the dialog's result, or dismisses the BaseDialog.
 * List clicks call the callback directly, and getResult collects form field text.
 */
package org.dorlerio.android.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlerio.android.dialog.BaseDialog.DialogCallback;
import org.dorlerio.android.dialog.BaseDialog.FormField;
import org.ixrotor.util.DisplayMetricsConfig;

public class EnhanceDialog {
	/**
	 * Holder whose public fields mirror the dialog setters; nothing reaches a dialog until apply
	 * copies them over.
	 */
	public static class DialogParams {
		public Context context;
		public int iconResId;
		public int layoutResId;
		public int choiceMode;
		public Drawable iconDrawable;
		public CharSequence title;
		public CharSequence message;
		public String[] buttonTexts;
		public String[] choiceItems;
		public boolean[] checkedItems;
		public List<FormField> formFields;
		public DialogCallback callback;
		public View customView;
		public ListAdapter adapter;
		public boolean autoDismiss;

		public DialogParams(Context context) {
			this.context = context;
		}

		public void apply(EnhanceDialog dialog) {
			if(dialog != null){
				if (iconDrawable != null) {
					dialog.setIconDrawable(iconDrawable);
				}
				// iconResId defaults to 0 here, unlike the -1 set in EnhanceDialog's constructor,
				// so an untouched DialogParams still calls setIconResId(0); setupTitle then shows
				// iconDrawable if set and otherwise hides the icon.
				if (iconResId >= 0) {
					dialog.setIconResId(iconResId);
				}
				if (title != null) {
					dialog.setTitle(title);
				}
				if (message != null) {
					dialog.setMessage(message);
				}
				if (layoutResId > 0) {
					dialog.setLayoutResId(layoutResId);
				}
				if (choiceItems != null && choiceItems.length > 0) {
					dialog.setChoiceItems(choiceItems, checkedItems, choiceMode);
				}
				if (customView != null) {
					dialog.setCustomView(customView);
				}
				// setChoiceMode follows the adapter because setupList picks the ListView mode from
				// choiceMode even for a caller-supplied adapter.
				if (adapter != null) {
					dialog.setAdapter(adapter);
					dialog.setChoiceMode(choiceMode);
				}
				// Runs with null formFields and buttonTexts too; a null list skips setupItems and
				// null names add no buttons.
				dialog.setAutoDismiss(autoDismiss);
				dialog.setItems(formFields);
				dialog.setItemNames(buttonTexts, callback);
				dialog.setCallback(callback);
			}			
		}
	}
	/**
	 * what == -1 means dismiss; any other what is a button index with the DialogCallback in obj.
	 * The dialog is held weakly, so queued messages don't keep it alive, and data is the caller's
	 * object passed to every callback.
	 */
	private static final class ButtonHandler extends Handler {
		private WeakReference<org.dorlerio.android.dialog.BaseDialog> dialogRef;
		private Object data;
		
		public ButtonHandler(org.dorlerio.android.dialog.BaseDialog dialog){
			this.dialogRef = new WeakReference<org.dorlerio.android.dialog.BaseDialog>(dialog);
		}
		public Object getData() {
			return data;
		}
		public void setData(Object data) {
			this.data = data;
		}
		public org.dorlerio.android.dialog.BaseDialog getDialog(){
			return dialogRef.get();
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case -1:
				dialogRef.get().dismiss();
				break;
			default:
				org.dorlerio.android.dialog.BaseDialog.DialogCallback callback = (org.dorlerio.android.dialog.BaseDialog.DialogCallback) msg.obj;
				callback.onButtonClick(dialogRef.get(), data, dialogRef.get().getResult(), msg.what);
				break;
			}
		}
	}
	private Context context;
	private int iconResId;
	private ImageView iconView;
	private Drawable iconDrawable;
	private CharSequence title;
	private TextView titleView;
	private TextView messageView;
	private int layoutResId;
	private CharSequence message;
	/**
	 * Maps button index to Object[]{label String, template Message or null}; filled by
	 * setItemNames and read in ascending key order by setupButtons.
	 */
	private SparseArray<Object> buttons;
	private String[] itemNames;
	private ButtonHandler handler;
	private int choiceMode;
	private ListView listView;
	private boolean[] checkedItems;
	private View customView;
	private ListAdapter adapter;
	private boolean autoDismiss;
	private Window window;
	private List<FormField> items;
	private int gravity = Gravity.CENTER;
	private int messageGravity = Gravity.CENTER;
	private org.dorlerio.android.dialog.BaseDialog.DialogCallback callback;
	/**
	 * Row last checked in single-choice mode; starts at 0 and is cleared in checkedItems whenever
	 * another row becomes checked.
	 */
	private int lastChecked = 0;
	/**
	 * Passed to Window.setLayout in show; stays WRAP_CONTENT unless setWindowSize runs first.
	 */
	private int width = LayoutParams.WRAP_CONTENT;
	private int height = LayoutParams.WRAP_CONTENT;
	/**
	 * When set, getResult returns it instead of the form field map.
	 */
	private Object resultData;
	/**
	 * The handler wraps dlg, the dialog that button clicks dismiss and report; iconResId -1 means
	 * no icon resource and ed_alert_dialog is the default layout.
	 */
	public EnhanceDialog(Context context, BaseDialog dlg, Window window) {
		this.context = context;
		this.window = window;
		this.handler = new ButtonHandler(dlg);
		this.buttons = new SparseArray<Object>();
		this.iconResId = -1;
		this.layoutResId = DialogResources.LayoutIds.ed_alert_dialog;
		this.autoDismiss = false;
		gravity = Gravity.CENTER;
	}
	/**
	 * Shared by all buttons. obtain(m) sends a copy because a sent Message is recycled once
	 * handled, so the template in the tag stays usable for later clicks.
	 */
	View.OnClickListener buttonClickListener = new OnClickListener() {			
		@Override
		public void onClick(View v) {
			Message m = (Message)v.getTag();
			if(m != null){
				Message buttonMsg = Message.obtain(m);
				buttonMsg.sendToTarget();
			}
			// The dismiss message is queued after the button message on the same handler, so
			// onButtonClick runs before the dialog is dismissed.
			if(autoDismiss){
				handler.obtainMessage(-1).sendToTarget();
			}
		}
	};
	/**
	 * The custom view step runs after setupItems and clears contentPanel, so a custom view
	 * replaces any form fields placed there.
	 */
	private void setupViews() {
		// With neither title nor icon shown, the whole top panel is hidden so it takes no space.
		if (!(setupTitle())) {
			View topPanel = window.findViewById(DialogResources.ViewIds.topPanel);
			if (null != topPanel)
				topPanel.setVisibility(View.GONE);

		}
		if(items != null && items.size() > 0){
			setupItems();
		}
		if ((itemNames != null && itemNames.length > 0) || adapter != null) {
			setupList();
		}
		if (null != message) {
			messageView = (TextView) window.findViewById(DialogResources.ViewIds.messageTextView);

			messageView.setVisibility(View.VISIBLE);
			messageView.setGravity(messageGravity);
			messageView.setText(message);
			// The cap is applied after the text is set, so the measured height includes the
			// message.
			limitContentHeight();
		}
		if (null != customView) {
			LinearLayout customPanel;
			ViewGroup customParent = (ViewGroup) customView.getParent();
			if (null != customParent) {
				customParent.removeView(customView);
			}
			customPanel = (LinearLayout) window.findViewById(DialogResources.ViewIds.contentPanel);
			customPanel.removeAllViews();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			customPanel.addView(customView, lp);
		}
		setupButtons();
	}	
	/**
	 * measure(0, 0) asks for the panel's unconstrained size, both specs UNSPECIFIED. The cap is
	 * screen height minus status bar minus 108.67 dp; e.g. a 1920 px screen, a 72 px status bar
	 * and dpToPx giving 326 cap the panel at 1522 px.
	 */
	private void limitContentHeight() {
		LinearLayout contentPanel = (LinearLayout) window.findViewById(DialogResources.ViewIds.contentPanel);
		contentPanel.measure(0, 0);
		int contentH = contentPanel.getMeasuredHeight();
		int maxHeight = DisplayMetricsConfig.getInstance(context).height - DisplayMetricsConfig.getInstance(context).statusBarHeight - DisplayMetricsConfig.dpToPx(context, 108.67f);
		if (contentH > maxHeight) {
			ViewGroup.LayoutParams lp = contentPanel.getLayoutParams();
			lp.height = maxHeight;
		}
	}	
	/**
	 * Returns whether a title or icon is shown, and false when the layout has no title view. An
	 * icon resource above 0 wins over iconDrawable; with neither, the icon view is hidden.
	 */
	private boolean setupTitle() {
		boolean hasTitle = false;
		boolean hasIcon = false;
		titleView = (TextView) window.findViewById(DialogResources.ViewIds.titleTextView);
		if (null == titleView) {
			return hasTitle;
		}

		iconView = (ImageView) window.findViewById(DialogResources.ViewIds.iconImageView);

		if (title != null) {
			titleView.setText(title);
			hasTitle = true;
		} else {
			if (null != titleView)
				titleView.setVisibility(View.GONE);
		}

		if (iconResId > 0) {
			iconView.setImageResource(iconResId);
			hasIcon = true;
		} else if(iconDrawable == null){
			if (null != iconView)
				iconView.setVisibility(View.GONE);
		} else {
			iconView.setImageDrawable(iconDrawable);
			hasIcon = true;
		}

		if (hasIcon || hasTitle) {
			return true;
		}
		return false;
	}
		/**
		 * Rebuilds the button row from buttons; no buttons or no panel hides the panel and its
		 * divider line instead.
		 */
		private void setupButtons() {
			LinearLayout buttonPanel = (LinearLayout) window.findViewById(DialogResources.ViewIds.buttonPanel);
			if (buttons.size() <= 0 || buttonPanel == null) {
				if (null != buttonPanel) {
					View mLine = window.findViewById(DialogResources.ViewIds.line);
					if (null != mLine) {
						mLine.setVisibility(View.GONE);
					}
					buttonPanel.setVisibility(View.GONE);
				}
				return;
			}
			Button btn = null;
			LinearLayout.LayoutParams lp = null;
			int size = buttons.size();
			buttonPanel.removeAllViews();
			// One LayoutParams with width 0 and weight 1 is shared by all buttons, so the row
			// splits evenly.
			lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			for (int i = 0; i < size; i++) {
				Object[] args = (Object[])buttons.get(buttons.keyAt(i));
				String text = (String)args[0];				
				btn = new Button(context);
				btn.setText(text);
				btn.setSingleLine(true);
				btn.setOnClickListener(buttonClickListener);
				// The tag carries the template Message, or null without a callback, that
				// buttonClickListener sends.
				btn.setTag(args[1]);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(DialogResources.DimenIds.ed_button_text_size));
				btn.setEllipsize(TruncateAt.END);
				btn.setTextColor(0xff007cff);
				btn.setGravity(Gravity.CENTER);
				// One button gets the single style; otherwise index 0 is left, the last is right
				// and those between are middle, so size 3 gives left, middle, right and size 2
				// gives left, right.
				if ((0 == i) && (1 == size)) {
					btn.setBackgroundResource(DialogResources.DrawableIds.ed_single_btn_selector);
				} else if (0 == i) {
					btn.setBackgroundResource(DialogResources.DrawableIds.ed_left_btn_selector);
				} else if ((i > 0 && size > 2) && (i < size - 1)) {
					btn.setBackgroundResource(DialogResources.DrawableIds.ed_middle_btn_selector);
				} else if ((size - 1 == i)) {
					btn.setBackgroundResource(DialogResources.DrawableIds.ed_right_btn_selector);
				}
				btn.setPadding(10, 10, 10, 10);
				buttonPanel.addView(btn,lp);
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#b2b2b2"));
				// A 1 px divider follows each button but the last, so n buttons get n - 1
				// dividers.
				if(i < size - 1 && size > 1){
					buttonPanel.addView(line, new LinearLayout.LayoutParams(1,LayoutParams.MATCH_PARENT));
				}	
			}
			
			buttonPanel.setVisibility(View.VISIBLE);
		}
	/**
	 * Replaces contentPanel's children with one ExpandEditText per FormField, with a label first
	 * when showLabel is set, and stores each editor in item.editText for getResult.
	 */
	private void setupItems(){
		LinearLayout contentPanel = (LinearLayout) window.findViewById(DialogResources.ViewIds.contentPanel);
		
		if(contentPanel == null){
			return;
		}
		
			if(items.size() > 0){
				int size = items.size();
				
				contentPanel.removeAllViews();
				for(int i = 0; i < size; i++){
					FormField item = items.get(i);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					if(item.showLabel){
						TextView title = new TextView(context);					
						title.setText(item.label);
						// The label gets a copy of lp because lp is changed below into the
						// editor's params; sharing it would stretch the label too.
						title.setLayoutParams(new LinearLayout.LayoutParams(lp));
						contentPanel.addView(title);
					}				
					lp.width = LayoutParams.MATCH_PARENT;
					lp.height = DisplayMetricsConfig.dpToPx(context, 40);	
					lp.leftMargin = DisplayMetricsConfig.dpToPx(context, 5);
					lp.rightMargin = DisplayMetricsConfig.dpToPx(context, 5);
					ExpandEditText et = new ExpandEditText(context);
					et.setBackgroundResource(DialogResources.DrawableIds.ed_dialog_edittext_bg);
					et.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(DialogResources.DimenIds.ed_widget_text_height));
					et.setHintTextColor(0xFFA0A0A0);
					et.setGravity(Gravity.TOP | Gravity.LEFT);
					et.setTextColor(0xFF646464);
					et.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					et.setPadding(DisplayMetricsConfig.dpToPx(context, 5), DisplayMetricsConfig.dpToPx(context, 10), DisplayMetricsConfig.dpToPx(context, 5), DisplayMetricsConfig.dpToPx(context, 10));
					et.setInputType(item.inputType);
					if(!TextUtils.isEmpty(item.hint)){
						et.setHint(item.hint);
					}
					// lines above 1 gives a fixed multi-line box; 1, 0 or a negative value gives a
					// single-line field.
					if(item.lines > 1){
						et.setLines(item.lines);
					} else {					
						et.setLines(1);
						et.setSingleLine(true);
					}
					if(!TextUtils.isEmpty(item.text)){
						et.setText(item.text);
						// Puts the cursor after the preset text.
						et.setSelection(item.text.length());
					}
					et.setLayoutParams(lp);
					item.editText = et;
					contentPanel.addView(et);
				}			
				contentPanel.setVisibility(View.VISIBLE);
			}			
		else {
			contentPanel.setVisibility(View.GONE);
		}
	}
	/**
	 * Sets the ListView's choice mode from choiceMode and, unless a caller adapter was given,
	 * builds an ArrayAdapter over itemNames and a click listener that calls the callback. A caller
	 * adapter is installed as is and the early return attaches no click listener. A choiceMode
	 * outside 400 to 405 matches no branch, leaving a null adapter and no listener.
	 */
	private void setupList() {
		// Looked up once and cached; a layout without listView makes this a no-op.
		if (null == listView) {
			listView = (ListView) window.findViewById(DialogResources.ViewIds.listView);
			if (null == listView)
				return;
		}
		
		ArrayAdapter<CharSequence> adapter = null;
		OnItemClickListener clickListener = null;
		listView.setSelector(DialogResources.DrawableIds.ed_poplist_selector);
		// 402 and 404 are the multiple choice modes
		if ((402 == choiceMode ) || (404 == choiceMode )) {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			if (null != this.adapter) {
				listView.setAdapter(this.adapter);
				return;
			} else {
				adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.select_dialog_multichoice,
						android.R.id.text1, itemNames) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// Preset checks reach the ListView only as rows are drawn, taken from
						// checkedItems.
						View view = super.getView(position, convertView, parent);
															
						if(checkedItems!= null && checkedItems.length > position 
								&& checkedItems[position]){
							listView.setItemChecked(position, true);
						}
						return view;
					}
				};
				
			}
			clickListener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					boolean isChecked = false;
					// Toggles the stored flag in place; with checkedItems null or too short the
					// result reports false whatever the ListView shows.
					if(checkedItems!= null && checkedItems.length > position){
						 checkedItems[position] = !checkedItems[position];
						 isChecked = checkedItems[position];
					}				
					// The callback receives Object[]{name, Boolean checked} as its result.
					Object[] result = new Object[]{itemNames[position], isChecked};
					if(callback != null){
						callback.onItemClick(handler.getDialog(), handler.getData(), result, position);
					}
				}				
			};
		// 401 and 403 are the single choice modes
		} else if ((401 ==  choiceMode) || (403 ==  choiceMode) ) {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			if (null != this.adapter) {
				listView.setAdapter(this.adapter);
				return;
			} else {
				adapter = new ArrayAdapter<CharSequence>(context, DialogResources.LayoutIds.ed_select_dialog_singlechoice,
						android.R.id.text1, itemNames) {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						// A preset checked row first clears the lastChecked row so one row stays
						// checked; e.g. checkedItems {false, false, true} unchecks row 0 and
						// checks row 2 as row 2 is drawn, setting lastChecked to 2.
						if(checkedItems!= null && checkedItems.length > position 
								&& checkedItems[position]){							
							listView.setItemChecked(lastChecked, false);
							checkedItems[lastChecked] = false;
							listView.setItemChecked(position, true);	
							lastChecked = position;
						}
						
						return view;
					}
				};
			}
			
			clickListener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					boolean isChecked = false;
					// Clearing lastChecked before toggling makes a click always end checked:
					// clicking row 0 after row 2 clears 2 and sets 0, and clicking row 2 again
					// clears it then the toggle sets it back to true.
					if(checkedItems != null && checkedItems.length > position){
						checkedItems[lastChecked] = false;
						checkedItems[position] = !checkedItems[position];
						lastChecked = position;
						isChecked = checkedItems[position];
					}
					
					Object[] result = new Object[]{itemNames[position], isChecked};
					if(callback != null){
						callback.onItemClick(handler.getDialog(), handler.getData(), result, position);
					}
				}
			};
			
		// 400 and 405 are the plain list modes
		} else if ((400 == choiceMode)|| (405 == choiceMode) ) {
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			if (null != this.adapter) {
				listView.setAdapter(this.adapter);
				return;
			} else {
				adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.select_dialog_item,
						android.R.id.text1, itemNames);
			}
			
			clickListener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(callback != null){
						
						// Plain lists pass the item's name itself, not an array, as the result.
						callback.onItemClick(handler.getDialog(), handler.getData(), itemNames[position], position);
					}
				}
			};
		}
		listView.setAdapter(adapter);		
		listView.setOnItemClickListener(clickListener);
	}
	/**
	 * requestFeature must run before setContentView, so a second call to show fails there; size
	 * and gravity go to the window before the views are filled.
	 */
	public void show() {
		window.requestFeature(Window.FEATURE_NO_TITLE);		
		window.setContentView(layoutResId);
		window.setLayout(width, height);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = gravity;
		window.setAttributes(lp);
		setupViews();
	}
	/**
	 * After show this updates the live icon: a positive id shows that image, 0 hides the view, a
	 * negative id leaves it as is. Before show only the field is stored for setupTitle. The value
	 * is also printed to standard output.
	 */
	public void setIconResId(int resId) {
		System.out.println("ICON_ID=" + resId);
		iconResId = resId;
		if (null != iconView) {
			if (resId > 0) {
				iconView.setImageResource(iconResId);
			} else if (resId == 0) {
				iconView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Only stored; takes effect when show runs.
	 */
	public void setWindowSize(int width, int height){
		this.width = width;
		this.height = height;
	}
	/**
	 * A null drawable is stored but does not clear an image already shown.
	 */
	public void setIconDrawable(Drawable drawable){
		this.iconDrawable = drawable;
		if(iconView != null && iconDrawable != null){
			iconView.setImageDrawable(drawable);
		}
	}
	public void setCustomView(View view) {
		customView = view;
	}
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}
	/**
	 * After show the title view changes at once, but a view hidden for a null title stays hidden,
	 * since only setText is called.
	 */
	public void setTitle(CharSequence title) {
		this.title = title;
		if (null != titleView)
			titleView.setText(title);

	}
	/**
	 * Held by the handler and passed to every button and item callback.
	 */
	public void setData(Object data){
		handler.setData(data);
	}
	public void setItems(List<FormField> items) {
		this.items = items;
	}
	public void setCallback(org.dorlerio.android.dialog.BaseDialog.DialogCallback callback){
		this.callback = callback;
	}
	public void setAutoDismiss(boolean autoDismiss) {
		this.autoDismiss = autoDismiss;
	}
	/**
	 * Button i sends a Message with what = i, which reaches onButtonClick as the button index.
	 * With a null callback the button has no message, and a click only dismisses with autoDismiss.
	 */
	public void setItemNames(String[] menuitems, org.dorlerio.android.dialog.BaseDialog.DialogCallback callback) {
		// Each call also replaces the stored callback.
		this.callback = callback;
		if (null != menuitems) {
			for (int i = 0; i < menuitems.length; i++) {
				Object[] args = new Object[2];				
				args[0] = menuitems[i];
				Message message = null;
				if(null !=  callback){
					// obtainMessage targets handler with what = i and obj = callback, which
					// handleMessage casts back.
					message = handler.obtainMessage(i, callback);
				}				
				args[1] = message;
				// put replaces entries with the same index, so a later call with fewer names keeps
				// the extra buttons; 3 names then 2 leaves button 2.
				buttons.put(i, args);
			}
		}
	}
	/**
	 * checkedItems is kept as the caller's array and list clicks toggle it in place.
	 */
	public void setChoiceItems(String[] itemsNames, boolean[] checkedItems, int choiceMode) {
		this.itemNames = itemsNames;
		this.choiceMode = choiceMode;
		this.checkedItems = checkedItems;
	}

	/**
	 * Same placement as in setupViews but tolerates a missing contentPanel, so it can run after
	 * show to put the custom view into the built layout.
	 */
	public void attachCustomView() {
		if (null != customView) {
			LinearLayout customPanel;
			ViewGroup customParent = (ViewGroup) customView.getParent();
			// A View can have only one parent, so it is detached before being added here.
			if (null != customParent) {
				customParent.removeView(customView);
			}
			customPanel = (LinearLayout) window.findViewById(DialogResources.ViewIds.contentPanel);
			if (null != customPanel) {
				customPanel.removeAllViews();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				customPanel.addView(customView, lp);
			}
		}
	}
	public void setLayoutResId(int layoutResId) {
		this.layoutResId = layoutResId;
	}
	/**
	 * After show the text appears at once; before show it is stored for setupViews, which also
	 * applies messageGravity and the height cap.
	 */
	public void setMessage(CharSequence message) {
		this.message = message;
		if (null != messageView) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
	}
	public void setResultData(Object resultData){
		this.resultData = resultData;
	}
	public Object getData(){
		return handler.getData();
	}
	/**
	 * Returns resultData when set; otherwise, with form fields, a map from each key to its field's
	 * current text, a repeated key keeping the last field's text; otherwise null. Reading the text
	 * needs item.editText, which setupItems assigns during show.
	 */
	public Object getResult(){
		if(resultData != null){
			return resultData;
		}
		if(items != null){
			Map<String, Object> result = new HashMap<String, Object>();
			for(FormField item: items){
				result.put(item.key, item.editText.getText().toString());
			}
			return result;
		}
		return null;
	}
	/**
	 * DialogParams.apply calls this after setAdapter; setupList reads the value when show runs.
	 */
	public void setChoiceMode(int mode) {
		this.choiceMode = mode;
	}

}
