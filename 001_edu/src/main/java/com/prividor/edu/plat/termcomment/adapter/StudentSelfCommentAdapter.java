/*
 * Binds a list of self-comment entries, each shown as a title, a picture picked by the entry's key
 * and an editable text box, and writes every edit straight back into the entry in the adapter's
 * list. getView reuses row views through ViewHolder, whose MyTextWatcher is re-pointed at the
 * current position on each bind so typing updates the right entry. A touch listener records which
 * row was touched and, with canVerticalScroll, lets a box scroll its own text instead of the list.
 * The recorded position is read on later binds to give focus back to that row.
 */
package com.prividor.edu.plat.termcomment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.model.StudentSelfCommentEntity;

import java.util.List;

public class StudentSelfCommentAdapter extends HwBaseAdapter<StudentSelfCommentEntity> {

    /**
     * Holder of the row most recently bound; getView reassigns it on every call.
     */
    private ViewHolder mViewHolder;
    /**
     * Position of the row whose text box was last touched, read from the box's tag; -1 means none,
     * so at first no row takes focus.
     */
    private int mTouchItemPosition = -1;
    
    public StudentSelfCommentAdapter(Context context, List<StudentSelfCommentEntity> items) {
        super(context, items);
    }

    /**
     * The position itself serves as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = createViewFromResource(R.layout.item_stu_comment_detail);
            mViewHolder.titles = (TextView) convertView.findViewById(R.id.teacherNameTextView) ;
            mViewHolder.editText = (EditText) convertView.findViewById(R.id.contentEditText);
            mViewHolder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
            // While the box's text can scroll, ancestors are told not to intercept, so the drag
            // scrolls the text rather than the list; ACTION_UP hands interception back. Returning
            // false leaves normal EditText handling of the touch in place.
            mViewHolder.editText.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					
					// The tag is the row position that getView writes before the row is shown.
					mTouchItemPosition = (Integer) view.getTag();
					if (view.getId() == R.id.contentEditText) {
					    if (canVerticalScroll((EditText) view)) {
					    	view.getParent().requestDisallowInterceptTouchEvent(true);
				            if (event.getAction() == MotionEvent.ACTION_UP) {
				            	view.getParent().requestDisallowInterceptTouchEvent(false);
				            }
					    }
				    }

					return false;
				}
            	
            });
            mViewHolder.mTextWatcher = new MyTextWatcher();
            mViewHolder.editText.addTextChangedListener(mViewHolder.mTextWatcher);
            // Must run before setText below: setText fires afterTextChanged, which would otherwise
            // write this row's content into the entry of the row this view showed last.
            mViewHolder.updatePosition(position);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            mViewHolder.updatePosition(position);
        }
        
        final StudentSelfCommentEntity entity = mItems.get(position);
        
        // Only the entry keyed SC_COMMENT gets the "(required)" suffix on its title.
        if(entity.getKey().equals("SC_COMMENT")){
        	mViewHolder.titles.setText(entity.getDesc() + "(必填)");
        }else{
        	mViewHolder.titles.setText(entity.getDesc());
        }
        	
        mViewHolder.editText.setText(entity.getContent());
        
        // Unlisted keys fall through to the same picture as SC_COMMENT.
        switch(entity.getKey()){
        case "ZJLDSH":
        	mViewHolder.protrait.setBackgroundResource(R.drawable.home_harvest_bg);
        	break;
        case "ZXXDSH":
        	mViewHolder.protrait.setBackgroundResource(R.drawable.at_school_bg);
        	break;
        case "ZSHDSH":
        	mViewHolder.protrait.setBackgroundResource(R.drawable.sociolog_harvest_bg);
        	break;
        case "WXHDS":
        	mViewHolder.protrait.setBackgroundResource(R.drawable.book_bg);
        	break;
        case "WGGDS":
        	mViewHolder.protrait.setBackgroundResource(R.drawable.happ_bg);
        	break;
        case "YXSK":
        	mViewHolder.protrait.setBackgroundResource(R.drawable.impression_bg);
        	break;
        case "WDDL":
        	mViewHolder.protrait.setBackgroundResource(R.drawable.iknow_bg);
        	break;
        case "BZHYH":
        	mViewHolder.protrait.setBackgroundResource(R.drawable.regret_bg);
        	break;
        case "SC_COMMENT":
        default:
        	mViewHolder.protrait.setBackgroundResource(R.drawable.self_comment_bg);
        	break;
        }
        

        // Read back by the touch listener to learn which row was touched.
        mViewHolder.editText.setTag(position);
        // Rows are recycled while scrolling, so focus is reapplied on each bind: the touched row
        // regains focus with the cursor after its last character, and every other row drops focus
        // so a reused view does not keep it.
        if (mTouchItemPosition == position) {
            mViewHolder.editText.requestFocus();
            mViewHolder.editText.setSelection(mViewHolder.editText.getText().length());
        }
        else {
            mViewHolder.editText.clearFocus();
        }
        
		return convertView;
    }
    
    /**
     * Compares the laid-out text height with the box's inner height. Example: text 300 px, box 120
     * px with 10 px top and bottom padding gives extent 100 and difference 200; at scrollY 0 the
     * result is true since 0 < 199. With shorter text the difference is negative and both tests
     * fail at scrollY 0, giving false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;

        // Text exactly fits, so there is nothing to scroll.
        if(scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
    static final class ViewHolder {
    	
    	TextView titles;
    	ImageView protrait;
        EditText editText;
        MyTextWatcher mTextWatcher;

        /**
         * Delegates to the watcher so the next afterTextChanged targets this position.
         */
        public void updatePosition(int position) {
            mTextWatcher.updatePosition(position);
        }
    }
    
    class MyTextWatcher implements TextWatcher {

        private int mPosition;

        public void updatePosition(int position) {
            mPosition = position;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Stores the whole current text on every change; set puts the same object back at the
         * position.
         */
        public void afterTextChanged(Editable s) {
        	StudentSelfCommentEntity entity = mItems.get(mPosition);
            entity.setContent(s.toString());
            mItems.set(mPosition, entity);
        }
    }

}
