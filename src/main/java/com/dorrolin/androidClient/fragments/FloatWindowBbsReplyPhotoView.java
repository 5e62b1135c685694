/*
 * Lets a forum reply carry up to five photos, shown in five add/delete slot pairs that are filled
 * in ascending key order. Picking a photo runs onActivityResult, which stores a preview in the
 * shared map, redraws the slots with setsendphoto and starts postBitmap. The upload callback
 * records the returned attachment id, or drops the photo, and then redraws with setphoto through
 * showUpload. The map, the id list and the send button belong to the caller. Every redraw and
 * delete changes them in place, so the caller sees the current photos and ids.
 */
package com.dorrolin.androidClient.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.NetTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment built with the caller's photo map, attachment-id list and send button; it renders and
 * edits those objects directly rather than keeping its own copies.
 */
@SuppressLint("ValidFragment")
public class FloatWindowBbsReplyPhotoView extends IFragment {
	/**
	 * Tag passed to LedoSdkLog for upload and picker failures.
	 */
	public static String TAG = "FloatWindowBbsReplyPhotoView";
	
	private View mview;

	private LayoutInflater inflatera;

	private LinearLayout mmLinearLayout;
	/**
	 * The five add views; slot i shows the i-th photo in key order, or the add drawable when it is
	 * the next free slot. Each has a matching delete badge below.
	 */
	private static ImageView mselecelt1;
	private static ImageView mselecelt2;
	private static ImageView mselecelt3;
	private static ImageView mselecelt4;
	private static ImageView mselecelt5;
	private static ImageView mdelete1;
	private static ImageView mdelete2;
	private static ImageView mdelete3;
	private static ImageView mdelete4;
	private static ImageView mdelete5;
	private ViewGroup mcontainer;
	/**
	 * Set to this in onCreateView; addphoto starts the picker through it so the result comes back
	 * to this fragment.
	 */
	FloatWindowBbsReplyPhotoView mFloatWindowBbsReplyPhotoView;
	private int currentImg;
	BitmapDrawable photoDrawable1;
	BitmapDrawable photoDrawable2;
	BitmapDrawable photoDrawable3;
	BitmapDrawable photoDrawable4;
	BitmapDrawable photoDrawable5;
	private Long mln;
	private static Bitmap bm;

	/**
	 * Parallel lists rebuilt on every render: index i holds the key and bitmap shown in slot i+1,
	 * and bLong supplies the key each delete badge removes.
	 */
	List<Bitmap> blist = new ArrayList<Bitmap>();
	List<Long> bLong = new ArrayList<Long>();
	/**
	 * The attachment id of each uploaded photo, by its key; postBitmap fills it, deletephoto removes
	 * from it and reads what remains.
	 */
	HashMap<Long, String> key2aid = new HashMap<Long, String>();
	/**
	 * Caller's map from pick time in milliseconds to the 500x500 preview bitmap; one entry per
	 * slot in use.
	 */
	HashMap<Long, Bitmap> mfils;
	/**
	 * Caller's list of attachment ids for the reply: postBitmap appends to it and deletephoto
	 * rebuilds it from key2aid.
	 */
	List<String> baid ;
	Button mSend;
	/**
	 * Picks one of two send-button text colours in setphoto; setsendphoto ignores it and always
	 * uses grey.
	 */
	boolean misdetail;
	/**
	 * The map, list and button are stored as references, so every change this fragment makes is
	 * seen by the caller.
	 */
	public FloatWindowBbsReplyPhotoView(HashMap<Long, Bitmap> fils,List<String> maid,Button Send,boolean isdetail){
		super();
		this.mfils=  fils;
		this.baid = maid;
		this.mSend = Send;
		this.misdetail = isdetail;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontainer = container;
		inflatera = LayoutInflater.from(getActivity());

		// Layout and view ids are looked up by name at runtime, so these names must exist in the
		// package's resources; getIdentifier returns 0 for an unknown name.
		mview = inflatera.inflate(
				getActivity()
						.getResources()
						.getIdentifier("bbs_reply_detail_footer_select",
								"layout", getActivity().getPackageName()),
				container, false);

		mmLinearLayout = (LinearLayout) mview.findViewById(getActivity()
				.getResources()
				.getIdentifier("Linearlayout_content_bbs_reply_select_photo",
						"id", getActivity().getPackageName()));
       
		 
		mselecelt1 = (ImageView) mview.findViewById(getActivity()
				.getResources()
				.getIdentifier("ImageView_add_bbs_reply_select_photo1",
						"id", getActivity().getPackageName()));
		mdelete1 = (ImageView) mview.findViewById(getActivity()
				.getResources()
				.getIdentifier("ImageView_delete_bbs_reply_select_photo1",
						"id", getActivity().getPackageName()));
		mselecelt2 = (ImageView) mview.findViewById(getActivity()
				.getResources()
				.getIdentifier("ImageView_add_bbs_reply_select_photo2",
						"id", getActivity().getPackageName()));
		mdelete2 = (ImageView) mview.findViewById(getActivity()
				.getResources()
				.getIdentifier("ImageView_delete_bbs_reply_select_photo2",
						"id", getActivity().getPackageName()));
		mselecelt3 = (ImageView) mview.findViewById(getActivity()
				.getResources()
				.getIdentifier("ImageView_add_bbs_reply_select_photo3",
						"id", getActivity().getPackageName()));
		mdelete3 = (ImageView) mview.findViewById(getActivity()
				.getResources()
				.getIdentifier("ImageView_delete_bbs_reply_select_photo3",
						"id", getActivity().getPackageName()));
		mselecelt4 = (ImageView) mview.findViewById(getActivity()
				.getResources()
				.getIdentifier("ImageView_add_bbs_reply_select_photo4",
						"id", getActivity().getPackageName()));
		mdelete4 = (ImageView) mview.findViewById(getActivity()
				.getResources()
				.getIdentifier("ImageView_delete_bbs_reply_select_photo4",
						"id", getActivity().getPackageName()));
		mselecelt5 = (ImageView) mview.findViewById(getActivity()
				.getResources()
				.getIdentifier("ImageView_add_bbs_reply_select_photo5",
						"id", getActivity().getPackageName()));
		mdelete5 = (ImageView) mview.findViewById(getActivity()
				.getResources()
				.getIdentifier("ImageView_delete_bbs_reply_select_photo5",
						"id", getActivity().getPackageName()));
		
		// Every add view gets its own picker listener; only the one in the next free slot is
		// visible and clickable after a render.
		mselecelt1.setOnClickListener(new addphoto());
		mselecelt2.setOnClickListener(new addphoto());
		mselecelt3.setOnClickListener(new addphoto());
		mselecelt4.setOnClickListener(new addphoto());
		mselecelt5.setOnClickListener(new addphoto());
		mFloatWindowBbsReplyPhotoView = this;
		
		// Swallow clicks on the container so they do not reach views below
		mmLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		// Draws whatever the caller's map already holds, so photos picked before the view was
		// rebuilt reappear in their slots.
		setphoto();

		return mview;
	}

	/**
	 * Renders the settled state: each photo at full alpha with its delete badge, the next free
	 * slot as a clickable add button, the rest GONE, and send enabled.
	 */
	public void  setphoto(){
		blist.clear();
		bLong.clear();
		// Send gets one of two colours depending on misdetail; in both cases it is clickable again
		// after a pending upload.
		if(!misdetail){
			mSend.setTextColor(Color.parseColor("#359df5"));
		}else{
			mSend.setTextColor(Color.parseColor("#ffffff"));
		}
		
		mSend.setClickable(true);
		Object[] keys = mfils.keySet().toArray();
		// Keys are Long pick times, so ascending order puts the oldest photo in slot 1.
		Arrays.sort(keys);
			for (int i=0;i<keys.length;i++){
				bLong.add((Long) keys[i]);
				blist.add(mfils.get(keys[i]));
			}
			// Example: keys 100, 250, 400 give case 3. Slots 1 to 3 show those bitmaps with delete
			// badges bound to 100, 250 and 400, slot 4 shows the add drawable, and slot 5 is GONE.
			switch (blist.size()) {
			// No photos: only slot 1 is set up as an add button, and all other slots and badges
			// are hidden.
			case 0:
				mselecelt1.setImageResource(getActivity().getResources().getIdentifier("bbs_reply_select_photo" , "drawable" , getActivity().getPackageName()));
				mselecelt1.setClickable(true);
				mselecelt1.setAlpha(1.0f);
				mdelete1.setVisibility(View.GONE);
				mselecelt2.setVisibility(View.GONE);
				mdelete2.setVisibility(View.GONE);
				mselecelt3.setVisibility(View.GONE);
				mdelete3.setVisibility(View.GONE);
				mselecelt4.setVisibility(View.GONE);
				mdelete4.setVisibility(View.GONE);
				mselecelt5.setVisibility(View.GONE);
				mdelete5.setVisibility(View.GONE);
				break;
			// Each case n fills slots 1 to n and opens slot n+1 as the add button, and each case
			// repeats the lines for every slot so no state is left over from the last render.
			case 1:
				mselecelt1.setImageBitmap(blist.get(0));
				mselecelt1.setClickable(false);
				mselecelt1.setAlpha(1.0f);
				mdelete1.setVisibility(View.VISIBLE);
				mdelete1.setOnClickListener(new deletephoto(bLong.get(0)));
				mselecelt2.setClickable(true);
				mselecelt2.setVisibility(View.VISIBLE);
				mselecelt2.setImageResource(getActivity().getResources().getIdentifier("bbs_reply_select_photo" , "drawable" , getActivity().getPackageName()));
				mselecelt2.setAlpha(1.0f);
				mdelete2.setVisibility(View.GONE);
				mselecelt3.setVisibility(View.GONE);
				mselecelt3.setAlpha(1.0f);
				mdelete3.setVisibility(View.GONE);
				mselecelt4.setVisibility(View.GONE);
				mselecelt4.setAlpha(1.0f);
				mdelete4.setVisibility(View.GONE);
				mselecelt5.setVisibility(View.GONE);
				mselecelt5.setAlpha(1.0f);
				mdelete5.setVisibility(View.GONE);
				break;
			case 2:
				mselecelt1.setImageBitmap(blist.get(0));
				mselecelt1.setClickable(false);
				mselecelt1.setAlpha(1.0f);
				mdelete1.setVisibility(View.VISIBLE);
				mdelete1.setOnClickListener(new deletephoto(bLong.get(0)));
				mselecelt2.setClickable(false);
				mselecelt2.setVisibility(View.VISIBLE);
				mselecelt2.setImageBitmap(blist.get(1));
				mselecelt2.setAlpha(1.0f);
				mdelete2.setVisibility(View.VISIBLE);
				mdelete2.setOnClickListener(new deletephoto(bLong.get(1)));
				mselecelt3.setClickable(true);
				mselecelt3.setImageResource(getActivity().getResources().getIdentifier("bbs_reply_select_photo" , "drawable" , getActivity().getPackageName()));
				mselecelt3.setAlpha(1.0f);
				mselecelt3.setVisibility(View.VISIBLE);
				mdelete3.setVisibility(View.GONE);
				mselecelt4.setVisibility(View.GONE);
				mselecelt4.setAlpha(1.0f);
				mdelete4.setVisibility(View.GONE);
				mselecelt5.setVisibility(View.GONE);
				mselecelt5.setAlpha(1.0f);
				mdelete5.setVisibility(View.GONE);
				break;
			case 3:
				mselecelt1.setImageBitmap(blist.get(0));
				mselecelt1.setClickable(false);
				mselecelt1.setAlpha(1.0f);
				mdelete1.setVisibility(View.VISIBLE);
				mdelete1.setOnClickListener(new deletephoto(bLong.get(0)));
				mselecelt2.setClickable(false);
				mselecelt2.setVisibility(View.VISIBLE);
				mselecelt2.setImageBitmap(blist.get(1));
				mselecelt2.setAlpha(1.0f);
				mdelete2.setVisibility(View.VISIBLE);
				mdelete2.setOnClickListener(new deletephoto(bLong.get(1)));
				mselecelt3.setClickable(false);
				mselecelt3.setVisibility(View.VISIBLE);
				mselecelt3.setImageBitmap(blist.get(2));
				mselecelt3.setAlpha(1.0f);
				mdelete3.setVisibility(View.VISIBLE);
				mdelete3.setOnClickListener(new deletephoto(bLong.get(2)));
				
				mselecelt4.setClickable(true);
				mselecelt4.setImageResource(getActivity().getResources().getIdentifier("bbs_reply_select_photo" , "drawable" , getActivity().getPackageName()));
				mselecelt4.setVisibility(View.VISIBLE);
				mselecelt4.setAlpha(1.0f);
				mdelete4.setVisibility(View.GONE);
				mselecelt5.setVisibility(View.GONE);
				mselecelt5.setAlpha(1.0f);
				mdelete5.setVisibility(View.GONE);
				break;
			case 4:
				mselecelt1.setImageBitmap(blist.get(0));
				mselecelt1.setClickable(false);
				mselecelt1.setAlpha(1.0f);
				mdelete1.setVisibility(View.VISIBLE);
				mdelete1.setOnClickListener(new deletephoto(bLong.get(0)));
				mselecelt2.setClickable(false);
				mselecelt2.setVisibility(View.VISIBLE);
				mselecelt2.setImageBitmap(blist.get(1));
				mselecelt2.setAlpha(1.0f);
				mdelete2.setVisibility(View.VISIBLE);
				mdelete2.setOnClickListener(new deletephoto(bLong.get(1)));
				mselecelt3.setClickable(false);
				mselecelt3.setVisibility(View.VISIBLE);
				mselecelt3.setImageBitmap(blist.get(2));
				mselecelt3.setAlpha(1.0f);
				mdelete3.setVisibility(View.VISIBLE);
				mdelete3.setOnClickListener(new deletephoto(bLong.get(2)));
				
				mselecelt4.setImageBitmap(blist.get(3));
				mselecelt4.setClickable(false);
				mselecelt4.setVisibility(View.VISIBLE);
				mselecelt4.setAlpha(1.0f);
				mdelete4.setVisibility(View.VISIBLE);
				mdelete4.setOnClickListener(new deletephoto(bLong.get(3)));
				mselecelt5.setClickable(true);
				mselecelt5.setImageResource(getActivity().getResources().getIdentifier("bbs_reply_select_photo" , "drawable" , getActivity().getPackageName()));
				mselecelt5.setVisibility(View.VISIBLE);
				mselecelt5.setAlpha(1.0f);
				mdelete5.setVisibility(View.GONE);
				break;
			// Five photos fill every slot, so no add button remains and no further pick is
			// possible until one is deleted.
			case 5:
				mselecelt1.setImageBitmap(blist.get(0));
				mselecelt1.setClickable(false);
				mselecelt1.setAlpha(1.0f);
				mdelete1.setVisibility(View.VISIBLE);
				mdelete1.setOnClickListener(new deletephoto(bLong.get(0)));
				mselecelt2.setClickable(false);
				mselecelt2.setVisibility(View.VISIBLE);
				mselecelt2.setImageBitmap(blist.get(1));
				mselecelt2.setAlpha(1.0f);
				mdelete2.setVisibility(View.VISIBLE);
				mdelete2.setOnClickListener(new deletephoto(bLong.get(1)));
				mselecelt3.setClickable(false);
				mselecelt3.setVisibility(View.VISIBLE);
				mselecelt3.setImageBitmap(blist.get(2));
				mselecelt3.setAlpha(1.0f);
				mdelete3.setVisibility(View.VISIBLE);
				mdelete3.setOnClickListener(new deletephoto(bLong.get(2)));
				
				mselecelt4.setImageBitmap(blist.get(3));
				mselecelt4.setClickable(false);
				mselecelt4.setVisibility(View.VISIBLE);
				mselecelt4.setAlpha(1.0f);
				mdelete4.setVisibility(View.VISIBLE);
				mdelete4.setOnClickListener(new deletephoto(bLong.get(3)));
				mselecelt5.setImageBitmap(blist.get(4));
				mselecelt5.setClickable(false);
				mselecelt5.setVisibility(View.VISIBLE);
				mselecelt5.setAlpha(1.0f);
				mdelete5.setVisibility(View.VISIBLE);
				mdelete5.setOnClickListener(new deletephoto(bLong.get(4)));
				break;
			// More than five keys matches no case, so the views keep their previous state.
			default:
				break;
			}
	}
	/**
	 * Same slot layout as setphoto, used right after a pick. Here the newest photo, slot n, is
	 * drawn at alpha 0.5 and the add slot is prepared but kept GONE. Send stays grey and
	 * unclickable until setphoto runs again, when the upload answers or after a delete.
	 */
	public void  setsendphoto(){
		blist.clear();
		bLong.clear();
		// Disables send while an upload is pending, so the reply can't go out before the new
		// photo's id is added to baid.
		mSend.setTextColor(Color.GRAY);
		mSend.setClickable(false);
		Object[] keys = mfils.keySet().toArray();
		Arrays.sort(keys);
			for (int i=0;i<keys.length;i++){
				bLong.add((Long) keys[i]);
				blist.add(mfils.get(keys[i]));
			}
			switch (blist.size()) {
			// From onActivityResult the map already holds the new key, so this case is reached
			// only if the map is otherwise empty.
			case 0:
				mselecelt1.setImageResource(getActivity().getResources().getIdentifier("bbs_reply_select_photo" , "drawable" , getActivity().getPackageName()));
				mselecelt1.setClickable(true);
				mdelete1.setVisibility(View.GONE);
				mselecelt2.setVisibility(View.GONE);
				mdelete2.setVisibility(View.GONE);
				mselecelt3.setVisibility(View.GONE);
				mdelete3.setVisibility(View.GONE);
				mselecelt4.setVisibility(View.GONE);
				mdelete4.setVisibility(View.GONE);
				mselecelt5.setVisibility(View.GONE);
				mdelete5.setVisibility(View.GONE);
				break;
			// Example with one photo: slot 1 shows it at half alpha with its badge, and slot 2 is
			// prepared as an add button but hidden, blocking a second pick until the upload
			// answers.
			case 1:
				mselecelt1.setImageBitmap(blist.get(0));
				mselecelt1.setClickable(false);
				mselecelt1.setAlpha(0.5f);
				mdelete1.setVisibility(View.VISIBLE);
				mdelete1.setOnClickListener(new deletephoto(bLong.get(0)));
				mselecelt2.setClickable(true);
				mselecelt2.setVisibility(View.GONE);
				mselecelt2.setImageResource(getActivity().getResources().getIdentifier("bbs_reply_select_photo" , "drawable" , getActivity().getPackageName()));
				mdelete2.setVisibility(View.GONE);
				mselecelt3.setVisibility(View.GONE);
				mdelete3.setVisibility(View.GONE);
				mselecelt4.setVisibility(View.GONE);
				mdelete4.setVisibility(View.GONE);
				mselecelt5.setVisibility(View.GONE);
				mdelete5.setVisibility(View.GONE);
				break;
			case 2:
				mselecelt1.setImageBitmap(blist.get(0));
				mselecelt1.setClickable(false);
				mselecelt1.setAlpha(1.0f);
				mdelete1.setVisibility(View.VISIBLE);
				mdelete1.setOnClickListener(new deletephoto(bLong.get(0)));
				mselecelt2.setClickable(false);
				mselecelt2.setImageBitmap(blist.get(1));
				mselecelt2.setAlpha(0.5f);
				mdelete2.setVisibility(View.VISIBLE);
				mdelete2.setOnClickListener(new deletephoto(bLong.get(1)));
				mselecelt3.setClickable(true);
				mselecelt3.setImageResource(getActivity().getResources().getIdentifier("bbs_reply_select_photo" , "drawable" , getActivity().getPackageName()));
				mselecelt3.setVisibility(View.GONE);
				mdelete3.setVisibility(View.GONE);
				mselecelt4.setVisibility(View.GONE);
				mdelete4.setVisibility(View.GONE);
				mselecelt5.setVisibility(View.GONE);
				mdelete5.setVisibility(View.GONE);
				break;
			case 3:
				mselecelt1.setImageBitmap(blist.get(0));
				mselecelt1.setClickable(false);
				mselecelt1.setAlpha(1.0f);
				mdelete1.setVisibility(View.VISIBLE);
				mdelete1.setOnClickListener(new deletephoto(bLong.get(0)));
				mselecelt2.setClickable(false);
				mselecelt2.setVisibility(View.VISIBLE);
				mselecelt2.setImageBitmap(blist.get(1));
				mselecelt2.setAlpha(1.0f);
				mdelete2.setVisibility(View.VISIBLE);
				mdelete2.setOnClickListener(new deletephoto(bLong.get(1)));
				mselecelt3.setClickable(false);
				mselecelt3.setVisibility(View.VISIBLE);
				mselecelt3.setImageBitmap(blist.get(2));
				mselecelt3.setAlpha(0.5f);
				mdelete3.setVisibility(View.VISIBLE);
				mdelete3.setOnClickListener(new deletephoto(bLong.get(2)));
				
				mselecelt4.setClickable(true);
				mselecelt4.setImageResource(getActivity().getResources().getIdentifier("bbs_reply_select_photo" , "drawable" , getActivity().getPackageName()));
				mselecelt4.setVisibility(View.GONE);
				mdelete4.setVisibility(View.GONE);
				mselecelt5.setVisibility(View.GONE);
				mdelete5.setVisibility(View.GONE);
				break;
			case 4:
				mselecelt1.setImageBitmap(blist.get(0));
				mselecelt1.setClickable(false);
				mselecelt1.setAlpha(1.0f);
				mdelete1.setVisibility(View.VISIBLE);
				mdelete1.setOnClickListener(new deletephoto(bLong.get(0)));
				mselecelt2.setClickable(false);
				mselecelt2.setVisibility(View.VISIBLE);
				mselecelt2.setImageBitmap(blist.get(1));
				mselecelt2.setAlpha(1.0f);
				mdelete2.setVisibility(View.VISIBLE);
				mdelete2.setOnClickListener(new deletephoto(bLong.get(1)));
				mselecelt3.setClickable(false);
				mselecelt3.setVisibility(View.VISIBLE);
				mselecelt3.setImageBitmap(blist.get(2));
				mselecelt3.setAlpha(1.0f);
				mdelete3.setVisibility(View.VISIBLE);
				mdelete3.setOnClickListener(new deletephoto(bLong.get(2)));
				
				mselecelt4.setImageBitmap(blist.get(3));
				mselecelt4.setClickable(false);
				mselecelt4.setVisibility(View.VISIBLE);
				mselecelt4.setAlpha(0.5f);
				mdelete4.setVisibility(View.VISIBLE);
				mdelete4.setOnClickListener(new deletephoto(bLong.get(3)));
				mselecelt5.setClickable(true);
				mselecelt5.setImageResource(getActivity().getResources().getIdentifier("bbs_reply_select_photo" , "drawable" , getActivity().getPackageName()));
				mselecelt5.setVisibility(View.GONE);
				mdelete5.setVisibility(View.GONE);
				break;
			case 5:
				mselecelt1.setImageBitmap(blist.get(0));
				mselecelt1.setClickable(false);
				mselecelt1.setAlpha(1.0f);
				mdelete1.setVisibility(View.VISIBLE);
				mdelete1.setOnClickListener(new deletephoto(bLong.get(0)));
				mselecelt2.setClickable(false);
				mselecelt2.setVisibility(View.VISIBLE);
				mselecelt2.setImageBitmap(blist.get(1));
				mselecelt2.setAlpha(1.0f);
				mdelete2.setVisibility(View.VISIBLE);
				mdelete2.setOnClickListener(new deletephoto(bLong.get(1)));
				mselecelt3.setClickable(false);
				mselecelt3.setVisibility(View.VISIBLE);
				mselecelt3.setImageBitmap(blist.get(2));
				mselecelt3.setAlpha(1.0f);
				mdelete3.setVisibility(View.VISIBLE);
				mdelete3.setOnClickListener(new deletephoto(bLong.get(2)));
				
				mselecelt4.setImageBitmap(blist.get(3));
				mselecelt4.setClickable(false);
				mselecelt4.setVisibility(View.VISIBLE);
				mselecelt4.setAlpha(1.0f);
				mdelete4.setVisibility(View.VISIBLE);
				mdelete4.setOnClickListener(new deletephoto(bLong.get(3)));
				mselecelt5.setImageBitmap(blist.get(4));
				mselecelt5.setClickable(false);
				mselecelt5.setVisibility(View.VISIBLE);
				mselecelt5.setAlpha(0.5f);
				mdelete5.setVisibility(View.VISIBLE);
				mdelete5.setOnClickListener(new deletephoto(bLong.get(4)));
				break;
			default:
				break;
			}
	}

	/**
	 * Uploads the photo as a JPEG. With the attachment id the forum answers, the photo's key maps to
	 * it and the id joins baid; a failed upload drops the photo. Either way the slots render again.
	 */
	public void postBitmap(Bitmap bb, final Long ln) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The bitmap is re-encoded as JPEG at quality 80, whatever format the source file had.
		bb.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		try {
			// NO_WRAP gives a single-line Base64 string with no inserted line breaks.
			NetTaskManager.GetNetManager().RequestBbsUpload(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP), new INetTaskListener() {
				@Override
				public String getResult(String result) {
					String aid = null;
					try {
						// optString with a null fallback leaves aid null when the key is absent;
						// an unparsable reply also leaves it null.
						aid = new JSONObject(result).optString("aid", null);
					} catch (JSONException e) {
					}
					if (aid == null) {
						// A reply without an aid is handled exactly like a network failure: the
						// photo is removed and the error toast is shown.
						onNetInterrupt();
						return result;
					}
					// The photo was deleted while uploading; its id is ignored, and because
					// showUpload isn't called there is no toast and no redraw.
					if (!mfils.containsKey(ln)) {
						return result;
					}
					key2aid.put(ln, aid);
					baid.add(aid);
					showUpload("toast_bbs_addPictureSucc");
					return result;
				}

				@Override
				public void onNetInterrupt() {
					// Drops the pending photo so the next setphoto frees its slot; key2aid and
					// baid never held it.
					mfils.remove(ln);
					showUpload("toast_bbs_addPictureErr");
				}
			});
		} catch (JSONException e) {
			// RequestBbsUpload can throw JSONException before the upload starts. Then neither
			// callback runs, the photo stays half transparent and send stays disabled.
			LedoSdkLog.w(TAG, "postBitmap::" + e.toString(), true, true);
		}
	}

	private void showUpload(String toast) {
		// A detached fragment skips both the redraw and the toast; the changes to mfils and baid
		// made by the callback still stand.
		if (getActivity() == null) {
			return;
		}
		// Redrawing with setphoto restores full alpha, the visible add slot and the clickable send
		// button that setsendphoto took away.
		setphoto();
		DialogInvoke.ToastShowShort(getActivity(), getActivity().getString(getActivity().getResources().getIdentifier(toast, "string", getActivity().getPackageName())));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code addphoto uses for the gallery picker.
		if (requestCode == 1000) {
			if (resultCode == android.app.Activity.RESULT_OK && null != data) {
				Bitmap bm1 = null;
				Cursor c = null;
				try {
					Uri selectedImage = data.getData();
					String[] filePathColumns = {MediaStore.Images.Media.DATA};
					// Asks the media provider for the file path (DATA column) of the picked image,
					// then decodes that file.
					c = getActivity().getContentResolver().query(selectedImage, filePathColumns, null, null, null);
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					String imagePath = c.getString(columnIndex);
					BitmapFactory.Options ops=new BitmapFactory.Options();  
					// inSampleSize 2 halves each dimension, e.g. a 4000x3000 file decodes to
					// 2000x1500.
					ops.inSampleSize=2; 
					bm1 =BitmapFactory.decodeFile(imagePath,ops);
					// The preview is forced to 500x500 whatever the aspect ratio; the false flag
					// turns off filtering while scaling.
					Bitmap bm2  =  Bitmap.createScaledBitmap(bm1, 500, 500, false);
	
					  // The current time becomes the key, so newer picks sort after older ones in
					  // the slot order.
					  Long key = System.currentTimeMillis();
					mfils.put(key, bm2);

					// The pending slot is drawn before the upload starts, so the new photo is
					// already visible while send is disabled.
					setsendphoto();
					// The half-sampled bm1 is uploaded, not the 500x500 preview kept in mfils.
					postBitmap(bm1,key);
					c.close();
				}catch( Exception e){
					LedoSdkLog.w(TAG, "onActivityResult::" + e.toString(), true, true);
					// Any failure (for example a null cursor or an undecodable file) redraws with
					// setphoto and shows the error toast; a key already put into mfils stays
					// there.
					showUpload("toast_bbs_addPictureErr");
					
				} catch ( OutOfMemoryError e1) {
				    if (e1 != null) {
				    	e1.printStackTrace();
				    	LedoSdkLog.w("", "OutOfMemoryError::"+e1.toString(), true, true);
				    }
				} finally {
					// Closes the cursor when an exception skipped the close inside the try block.
					if (c != null && !c.isClosed()) {
						c.close();
					}
				}

			}
		}
		
	}


	/**
	 * Delete badge listener holding the key of the photo shown in its slot; setphoto binds a new
	 * one on every render.
	 */
	class deletephoto implements View.OnClickListener{
		Long deleid;
		public deletephoto(Long id){
			this.deleid = id;
		}
		@Override
		public void onClick(View v) {
			// baid is rebuilt from key2aid rather than edited, so an id whose key was removed
			// can't stay in the list.
			baid.clear();
			mfils.remove(deleid);
			key2aid.remove(deleid);
			// The rebuilt list follows HashMap iteration order, which need not match the order the
			// photos were picked.
			for (Map.Entry<Long, String> entry : key2aid.entrySet()){
				baid.add(entry.getValue());
			}
			// Later photos move down one slot; e.g. deleting key 250 from 100, 250, 400 leaves 100
			// and 400 in slots 1 and 2, with slot 3 as the add button.
			setphoto();
		}
	}
	
	/**
	 * Opens the gallery picker; the chosen image comes back to onActivityResult with request code
	 * 1000.
	 */
	class addphoto implements View.OnClickListener{
		@Override
	    public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mFloatWindowBbsReplyPhotoView.startActivityForResult(intent, 1000);
	    }
	}
	
	
	
}
