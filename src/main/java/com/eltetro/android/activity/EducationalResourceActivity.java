/*
 * Builds the learning home screen from a single request that returns tips, books, audio and
 * videos. Tips go into a ViewPager with an icon indicator. Books, audio and videos fill a fixed
 * set of child views already in three LinearLayouts, and slots beyond the returned count are
 * hidden. A click on a slot uses that child's index in its container to pick the matching list
 * entry, so slot order and list order must line up. Three "more" buttons open the full list
 * screens.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.adapter.TipAdapter;
import com.eltetro.android.api.Audio;
import com.eltetro.android.api.Book;
import com.eltetro.android.api.Tip;
import com.eltetro.android.api.Video;
import com.eltetro.android.manager.LearnManager;
import com.eltetro.android.util.AppUtils;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class EducationalResourceActivity extends Activity {

    private TipAdapter mTipAdapter;
    private List<Tip> mTipList;
    private ViewPager mViewPager;
    private IconPageIndicator mIndicator;
    private List<Book> mBookList;
    private LinearLayout mLayoutBook;
    private List<Audio> mAudioList;
    private LinearLayout mLayoutMusic;
    private List<Video> mVideoList;
    private LinearLayout mLayoutMovie;
    private Dialog mProgressDialog;

    /**
     * Tips are copied into the pager's list. The three other lists replace the fields by
     * reference, and each init method then refreshes its own row of slots.
     */
    private LearnManager.OnGetLearnHomeFinishedListener mOnGetLearnHomeFinishedListener = new LearnManager.OnGetLearnHomeFinishedListener() {

        @Override
        public void onGetLearnHomeFinished(boolean result, List<Tip> tipList, List<Book> bookList,
                List<Audio> audioList, List<Video> videoList) {
            // On failure every section keeps its current content; only the dialog is hidden.
            if (result) {
                mTipList.clear();
                // mTipList is the list the TipAdapter was built with, so it is changed in place
                // rather than reassigned.
                mTipList.addAll(tipList);
                mTipAdapter.notifyDataSetChanged();
                // The indicator keeps its own icon count, so it is notified too, to match the new
                // number of pages.
                mIndicator.notifyDataSetChanged();

                // Assigned before initBookViewList, which reads the field.
                mBookList = bookList;
                initBookViewList();

                mAudioList = audioList;
                initAudioViewList();

                mVideoList = videoList;
                initVideoViewList();
            }
            mProgressDialog.hide();
        }
    };

    private View.OnClickListener mBtnLayoutBookOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A slot's child index equals the list index that initBookViewList used to fill it, so
            // slot i opens book i. Hidden slots are GONE and cannot be tapped.
            int index = mLayoutBook.indexOfChild(v);
            Intent intent = new Intent(EducationalResourceActivity.this, BookDetailActivity.class);
            intent.putExtra("id", mBookList.get(index).getId());
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnLayoutMusicOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same slot-to-list mapping as the books: the i-th child of mLayoutMusic shows
            // mAudioList entry i.
            int index = mLayoutMusic.indexOfChild(v);
            Intent intent = new Intent(EducationalResourceActivity.this, MusicDetailActivity.class);
            intent.putExtra("id", mAudioList.get(index).getId());
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnLayoutMovieOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The i-th child of mLayoutMovie was filled from mVideoList entry i, so its id is the
            // one passed on.
            int index = mLayoutMovie.indexOfChild(v);
            Intent intent = new Intent(EducationalResourceActivity.this, MovieDetailActivity.class);
            intent.putExtra("id", mVideoList.get(index).getId());
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnMoreBookOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(EducationalResourceActivity.this, BookActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnMoreMovieOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(EducationalResourceActivity.this, MovieActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnMoreMusicOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(EducationalResourceActivity.this, MusicActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educational_resource);

        mTipList = new ArrayList<Tip>();
        // The adapter gets mTipList itself, which is why the result handler fills that same list.
        mTipAdapter = new TipAdapter(this, mTipList);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mTipAdapter);
        mIndicator = (IconPageIndicator) findViewById(R.id.page_indicator);
        // The indicator takes its pages from this pager, so the pager needs its adapter first.
        mIndicator.setViewPager(mViewPager);

        TextView btnMoreBook = (TextView) findViewById(R.id.btn_more_book);
        btnMoreBook.setOnClickListener(mBtnMoreBookOnClickListener);
        TextView btnMoreMovie = (TextView) findViewById(R.id.btn_more_movie);
        btnMoreMovie.setOnClickListener(mBtnMoreMovieOnClickListener);
        TextView btnMoreMusic = (TextView) findViewById(R.id.btn_more_music);
        btnMoreMusic.setOnClickListener(mBtnMoreMusicOnClickListener);

        mLayoutBook = (LinearLayout) findViewById(R.id.layout_book);
        // Listeners are attached once to every slot declared in the layout. The number of slots is
        // fixed there, and data later only shows or hides them.
        for (int i = 0; i < mLayoutBook.getChildCount(); i++) {
            mLayoutBook.getChildAt(i).setOnClickListener(mBtnLayoutBookOnClickListener);
        }

        mLayoutMusic = (LinearLayout) findViewById(R.id.layout_music);
        for (int i = 0; i < mLayoutMusic.getChildCount(); i++) {
            mLayoutMusic.getChildAt(i).setOnClickListener(mBtnLayoutMusicOnClickListener);
        }

        mLayoutMovie = (LinearLayout) findViewById(R.id.layout_movie);
        for (int i = 0; i < mLayoutMovie.getChildCount(); i++) {
            mLayoutMovie.getChildAt(i).setOnClickListener(mBtnLayoutMovieOnClickListener);
        }

        mProgressDialog = AppUtils.createLoadingDialog(this);

        // The views and the dialog are ready at this point, so the one request can start.
        getLearnHome();
    }

    @Override
    protected void onDestroy() {
        // Dismissed so the dialog is not left attached after the activity is destroyed.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    private void getLearnHome() {
        mProgressDialog.show();
        ElteTroApplication.getLearnManager().getLearnHome(mOnGetLearnHomeFinishedListener);
    }

    /**
     * Fills slots in order from mBookList. For example, with 4 slots and 2 books, slots 0 and 1
     * show books and slots 2 and 3 are hidden. An empty list hides every slot.
     */
    private void initBookViewList() {
        for (int i = 0; i < mLayoutBook.getChildCount(); i++) {
            View view = mLayoutBook.getChildAt(i);

            if (i < mBookList.size()) {
                ImageView imgPic = (ImageView) view.findViewById(R.id.img_pic);
                TextView txtName = (TextView) view.findViewById(R.id.txt_name);
                TextView txtAuthor = (TextView) view.findViewById(R.id.txt_author);
                TextView txtDesc = (TextView) view.findViewById(R.id.txt_desc);

                Book book = mBookList.get(i);

                ElteTroApplication.getImageManager().setImage(imgPic, book.getCover());
                txtName.setText(book.getTitle());
                // The author goes into the author_desc format resource instead of being shown
                // bare.
                txtAuthor.setText(String.format(
                        getResources().getString(R.string.author_desc), book.getAuthor()));
                txtDesc.setText(book.getDescription());

                // Set back to visible because an earlier load with fewer books may have hidden
                // this slot.
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same slot filling as the books, from mAudioList. The singer_desc format is used for the
     * author line.
     */
    private void initAudioViewList() {
        for (int i = 0; i < mLayoutMusic.getChildCount(); i++) {
            View view = mLayoutMusic.getChildAt(i);

            // Slots past the audio count are hidden. If the count is larger than the number of
            // slots, the extra entries are not shown.
            if (i < mAudioList.size()) {
                ImageView imgPic = (ImageView) view.findViewById(R.id.img_pic);
                TextView txtName = (TextView) view.findViewById(R.id.txt_name);
                TextView txtAuthor = (TextView) view.findViewById(R.id.txt_author);
                TextView txtDesc = (TextView) view.findViewById(R.id.txt_desc);

                Audio audio = mAudioList.get(i);

                ElteTroApplication.getImageManager().setImage(imgPic, audio.getCover());
                txtName.setText(audio.getTitle());
                txtAuthor.setText(String.format(
                        getResources().getString(R.string.singer_desc), audio.getAuthor()));
                txtDesc.setText(audio.getDescription());

                // Shown again here in case a previous shorter result hid it.
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same slot filling from mVideoList. The starring_desc format is used for the author line.
     */
    private void initVideoViewList() {
        for (int i = 0; i < mLayoutMovie.getChildCount(); i++) {
            View view = mLayoutMovie.getChildAt(i);

            // Only the first getChildCount() videos can appear; the remaining slots are set GONE
            // below.
            if (i < mVideoList.size()) {
                ImageView imgPic = (ImageView) view.findViewById(R.id.img_pic);
                TextView txtName = (TextView) view.findViewById(R.id.txt_name);
                TextView txtAuthor = (TextView) view.findViewById(R.id.txt_author);
                TextView txtDesc = (TextView) view.findViewById(R.id.txt_desc);

                Video video = mVideoList.get(i);

                ElteTroApplication.getImageManager().setImage(imgPic, video.getCover());
                txtName.setText(video.getTitle());
                txtAuthor.setText(String.format(
                        getResources().getString(R.string.starring_desc), video.getAuthor()));
                txtDesc.setText(video.getDescription());

                // Restores a slot that an earlier result with fewer videos may have hidden.
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
