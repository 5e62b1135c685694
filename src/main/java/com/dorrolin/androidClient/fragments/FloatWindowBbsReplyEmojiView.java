/*
 * Shows an emoji picker grid for a reply field. On each view creation, the code-point table is
 * turned into a static list of strings that the adapter draws as grid cells. Tapping a cell
 * appends that emoji to the edit text, but only while the field has focus.
 */
package com.dorrolin.androidClient.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FloatWindowBbsReplyEmojiView extends IFragment {

    /**
     * 48 code points, all above 0xFFFF, shown in this order in the grid.
     */
    public static int[] emojiint = {
		     0x1F601,0x1F602,0x1F603,
		     0x1F604,0x1F605,0x1F606,0x1F609,0x1F60A,0x1F60B,0x1F60C,
		     0x1F60D,0x1F60E,0x1F60F,0x1F612,0x1F613,0x1F614,
		     0x1F616,0x1F618,0x1F61A,0x1F61C,0x1F61D,0x1F61E,
		    0x1F620,0x1F621,0x1F622,
		     0x1F623,0x1F624,0x1F625,0x1F628,0x1F629,0x1F62A,
		     0x1F62B,0x1F62D,0x1F630,0x1F631,0x1F632,0x1F633,
		     0x1F634,0x1F635,0x1F637,0x1F638,0x1F639,0x1F63A,0x1F63B,0x1F63C,0x1F63D,0x1F63E,0x1F63F
		 };
		
		/**
		 * Static, so every instance shares one list; initEmojiString refills it each time a view
		 * is created.
		 */
		private static ArrayList<String> mlist=new ArrayList<String>();
		private GridView mgridview;
		private  LayoutInflater inflatera;
		private ViewGroup mcontainer;
		private ListAdapter adapter;
		EditText et;
		private StringBuffer mfinalMessage;
		public FloatWindowBbsReplyEmojiView() {
		}
		@SuppressLint("NewApi")
		public FloatWindowBbsReplyEmojiView(EditText et, StringBuffer finalMessage) {
			this.et = et;		
			mfinalMessage = finalMessage;
			// Fires the edit text's click listener as soon as the picker is constructed.
			et.callOnClick();
		}
        
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mcontainer = container;
			inflatera = LayoutInflater.from(getActivity());
			View mview = inflatera.inflate(getActivity().getResources()
					.getIdentifier("bbs_reply_detail_footer_emoji", "layout", getActivity().getPackageName()),container,false);
			mgridview = (GridView)mview.findViewById(getActivity().getResources()
					.getIdentifier("GridView_content_bbs_reply_emoji", "id", getActivity().getPackageName()));
			
			initEmojiString();
			
			adapter = new emojiada();
			mgridview.setAdapter(adapter);
			mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Appends only while the field has focus; a tap while focus is elsewhere does
					// nothing.
					if(et != null && et.isFocused()){
					et.append(mlist.get(position));
					}
				}
			});
			
			return mview;
		}
		public static ArrayList<String> initEmojiString(){
		    // Clearing first keeps the list at 48 entries, however many times it is called.
		    mlist.clear();
		    for (int i =0; i<emojiint.length; i ++)
		     {
		     mlist.add(getEmojiStringByUnicode(emojiint[i]));
		     }
		    return  mlist;
		   }
        private static String getEmojiStringByUnicode(int unicode){
        
            // Code points above 0xFFFF become a surrogate pair, so 0x1F601 gives a string of
            // length 2.
            return new String(Character.toChars(unicode));
        }
     public class emojiada extends BaseAdapter{

			@Override 
			public int getCount() {
				return mlist.size();
			}
			@Override
			public Object getItem(int position) {
				return mlist.get(position);
			}
			@Override
			public long getItemId(int position) {
				// Every item has id 0, so item ids don't identify cells; clicks are resolved by
				// position instead.
				return 0;
			}
			@SuppressWarnings("deprecation")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new item view is inflated on every call, and convertView is never reused.
				View memojiview = inflatera.inflate(getActivity().getResources()
						.getIdentifier("bbs_reply_detail_footer_emojiitem", "layout", getActivity().getPackageName()), mgridview,false);
				
				TextView text = (TextView)memojiview.findViewById(getActivity().getResources()
						.getIdentifier("TextView_commentCount_bbs_emojiitem", "id", getActivity().getPackageName()));
				text.setText(mlist.get(position));
				return text;
			}
			
		}
}
