package app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.PrefsUtils;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import custombutton.GridCustomButtonAdapter;
import custombutton.RecyclerCustomButtonAdapter;
import custombutton.ViewPagerAdapter;
import banner.StepBannerAdapter;

public class HomeFragment extends HideKeyboardFragment {
    //region  Define global variable

    /**
     * Action names
     */
    public static  String ACTION_CHANGE_PAGE_TO_COURSE_INFO = "newpos.starwars.actChangePageToCourseInfo";
    public static  String ACTION_SET_TIME_CARD_INFO = "newpos.starwars.actSetTimeCardInfo";

    /**
     * Home Fragment
     */
    private Context context;

    /**
     * Home Fragment Layouts
     */
    private LinearLayout contentLayout, courseLayout, brandIntroItem, courseSection, bookingSection;
    private LinearLayout activeDaysZone, functionZone, bottomLayout;
    private TextView entryText, entryInfoText, brandText, checkAllText, entryInfoLabel, labelExtraView;

    // Define array list
    private List<ThemeInfoResponse.customBtnBean.btnBean> customButtons;
    private List<View> buttonViews;

    // Page indicator recycler view
    private RecyclerView historyRecycler;
    private LinearLayout arrearsSection;

    private View customButtonViewPagerBg;

    // Adapter of the custom button recycler view
    private RecyclerCustomButtonAdapter cardAdapter;

    // Adapter of the page indicator
    private StepBannerAdapter pageIndicatorAdapter;
    private ViewPager bannerPager;

    // Buttons Image Views
    private ImageView iconView, searchIcon, iconCenter, iconRight;

    private TextView headerText;

    // Custom button recycler view
    private RecyclerView courseRecycler;

    private int selectedPosition;

    // Number of custom button pages
    private int loadAttempts = 0;

    // Custom button control style
    private int controlStyle = 0;
    private int layoutStyle;

    // Global Bitmap
    private static Bitmap cachedBitmap;

    // Handle Image message
    public static Handler imageHandler;
    //endregion

    private void loadCustomButtons() {

        // Read the stored theme json
        String theme = PrefsUtil.getString(t(), "THEME_DATA");

        Gson gson = new Gson();

        // Parse the theme json
        ThemeInfoResponse themeInfoResponse = gson.fromJson(theme, new TypeToken<ThemeInfoResponse>() {
        }.getType());

        // Gson returns null when the stored theme string is null or empty, so nothing is laid out
        // and the button views keep their previous state.
        if (themeInfoResponse != null) {

            // retrieve the CustomBtnStyle from themeInfoResponse
            int CustomBtnStyle = themeInfoResponse.getCustomBtn().getCustomBtnStyle();

            // retrieve the CustomBtnCtrlStyle from themeInfoResponse
            controlStyle = themeInfoResponse.getCustomBtn().getCustomBtnCtrlStyle();

            // retrieve the custom button shadow style
            int CustomBtnShadowStyle = themeInfoResponse.getCustomBtn().getCustomBtnShadowStyle();

            // initialize a array lists of btnBean
            customButtons = new ArrayList<>();

            // Builds a separate list of new beans holding only the fields copied below. Any other
            // field of the parsed button keeps its default value.
            for (int i = 0; i < themeInfoResponse.getCustomBtn().getcustomBtns().size(); i++) {
                // initialize object for card button bean
                ThemeInfoResponse.customBtnBean.btnBean cardButton = new ThemeInfoResponse.customBtnBean.btnBean();

                // copy the button id
                cardButton.setBtnId(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnId());

                // copy the button color
                cardButton.setbBtnColor(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnColor());

                // copy the background color
                cardButton.setBackgroundColor(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBackgroundColor());

                // copy the button function
                cardButton.setBtnFunc(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnFunc());

                // copy the button name
                cardButton.setBtnName(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnName());

                //retrieve data for button info
                cardButton.setBtnInfo(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnInfo());

                //retrieve data for button frame color
                cardButton.setBtnFrameColor(themeInfoResponse.getCustomBtn().getcustomBtns().get(i).getBtnFrameColor());

                customButtons.add(cardButton);

            }

            RecyclerView.LayoutManager layoutManager;
            FlexboxLayoutManager flexboxLayoutManager;

            // The layout manager depends on the button count. 7 and 5 buttons use a flexbox
            // layout, 6 buttons use a 3-column grid (two rows of three), and 1 to 4 buttons fill a
            // single row with one column each. Counts of 8 and up use 4 columns.
            if (customButtons.size() == 7) {
                flexboxLayoutManager = new FlexboxLayoutManager(courseRecycler.getContext());
                layoutManager = flexboxLayoutManager;
                flexboxLayoutManager.Z(0);
                flexboxLayoutManager.b0(2);
                flexboxLayoutManager.Y(2);
            } else if (customButtons.size() == 6) {
                layoutManager = new GridLayoutManager(context, 3);
            } else if (customButtons.size() == 5) {
                final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                );

                // setMargins takes pixels, not dp, so these side margins narrow the five-button
                // block by a different visual amount on each screen density.
                params.setMargins(145, 10, 145, 10);
                // This replaces any layout params the recycler had before. Only the five-button
                // case does this, so the other counts keep whatever params were last applied.
                courseRecycler.setLayoutParams(params);
                flexboxLayoutManager = new FlexboxLayoutManager(courseRecycler.getContext());
                layoutManager = flexboxLayoutManager;
                flexboxLayoutManager.Z(0);
                flexboxLayoutManager.b0(2);
                flexboxLayoutManager.Y(2);
            } else if (customButtons.size() > 0 && customButtons.size() <= 4) {
                layoutManager = new GridLayoutManager(context, customButtons.size());
            } else if (customButtons.size() == 0) {
                // An empty list still gets a span count of 1, because GridLayoutManager rejects a
                // span count below 1. Passing customButtons.size() here would throw.
                layoutManager = new GridLayoutManager(context, 1);
            } else {
                layoutManager = new GridLayoutManager(context, 4);
            }

            // apply the layout manager to courseRecycler
            courseRecycler.setLayoutManager(layoutManager);

            // set the card button style, color and shadow in card button style
            cardAdapter.setStyles(CustomBtnStyle, controlStyle, CustomBtnShadowStyle);

            // add array list in card button items
            cardAdapter.setItems(customButtons);

            // Only control style 0 pages the buttons through the ViewPager with an indicator.
            // Every other style shows all buttons in the single course recycler.
            if (controlStyle == 0) {
                // eight buttons per page
                loadAttempts = (customButtons.size() - 1) / 8 + 1;
                buttonViews = new ArrayList<>();
                // More than one page swaps the single recycler for the pager and its indicator.
                // The else branch swaps them back, so exactly one of the two is visible.
                if (loadAttempts > 1) {
                    historyRecycler.setVisibility(View.VISIBLE);
                    bannerPager.setVisibility(View.VISIBLE);
                    courseRecycler.setVisibility(View.GONE);
                    for (int i = 0; i < loadAttempts; i++) {
                        // Inflating with a null root means the layout params declared on the
                        // grid's root are not applied until the ViewPager adds the view.
                        GridView gridView = (GridView) View.inflate(m(), R.layout.custom_button_gridview, null);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // Item clicks on a page grid are only logged here.
                                LogHelper.logDebug("FragmentHome", "position : " + position);
                            }
                        });
                        // Clamps the last page to the list size. For example, 11 buttons on page i
                        // = 1 give min(16, 11) = 11, so that page holds buttons 8 to 10.
                        int endIndex = Math.min((i + 1) * 8, customButtons.size());
                        List<ThemeInfoResponse.customBtnBean.btnBean> pagebeans = new ArrayList<>();
                        for (int j = i * 8; j < endIndex; j++) {
                            pagebeans.add(customButtons.get(j));
                        }
                        // Each page gets its own adapter over only that page's slice, so positions
                        // inside a grid run from 0 to 7, not across the whole list.
                        GridCustomButtonAdapter customButtonAdapter = new GridCustomButtonAdapter(context, s(), pagebeans);
                        gridView.setAdapter(customButtonAdapter);
                        // set the card button style, color and shadow in card button style
                        customButtonAdapter.setStyles(CustomBtnStyle, controlStyle, CustomBtnShadowStyle);
                        buttonViews.add(gridView);
                    }
                    ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(buttonViews);
                    bannerPager.setAdapter(viewPagerAdapter);
                    // More than four buttons need two rows of the grid, so the pager height is
                    // doubled. The value doubled is whatever height the params hold when this
                    // runs.
                    int height = bannerPager.getLayoutParams().height;
                    if (customButtons.size() > 4) {
                        bannerPager.getLayoutParams().height = height * 2;
                    }
                    pageIndicatorAdapter = new StepBannerAdapter(0);
                    historyRecycler.setAdapter(pageIndicatorAdapter);
                    // The indicator is configured first, and its item count is then set to the
                    // number of pages so that it draws one step per page.
                    pageIndicatorAdapter.configure(AppConfig.conflictCount, selectedPosition);
                    pageIndicatorAdapter.setItemCount(loadAttempts);
                    bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {

                            // Keeps the indicator step in line with the page the user swiped to.
                            pageIndicatorAdapter.setSelectedPosition(i);
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                } else {
                    historyRecycler.setVisibility(View.GONE);
                    bannerPager.setVisibility(View.GONE);
                    courseRecycler.setVisibility(View.VISIBLE);
                    // setItems above replaced the data, so the recycler is told to rebind
                    // everything.
                    cardAdapter.notifyDataSetChanged();
                }
            } else {
                historyRecycler.setVisibility(View.GONE);
                bannerPager.setVisibility(View.GONE);
                courseRecycler.setVisibility(View.VISIBLE);
                cardAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * The download runs on its own thread, because Android does not allow network access on the
     * main thread. The result is handed over through the static cachedBitmap, and message 1001 is
     * then sent to imageHandler.
     */
    public static void loadBitmapFromUrl(final URL url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    InputStream in = conn.getInputStream();
                    // decodeStream returns null when the bytes are not a decodable image. The
                    // message is still sent, so the receiver of 1001 must cope with a null
                    // cachedBitmap.
                    cachedBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // notify the handler that the bitmap is ready
                    imageHandler.sendEmptyMessage(1001);
                } catch (Exception e) {
                    // Any failure ends up here, including connect or read errors. In that case
                    // cachedBitmap keeps its previous value and the stream is not closed.
                    LogHelper.logDebug("FragmentHome", "GetURLBitmap exception : " + e.getMessage());
                }
            }
        }).start();
    }

    //region Home page section visibility
    // layoutStyle picks which sections are shown; with enableReminders styles 4, 5 and 7 are used as well
    private void updateLayoutVisibility() {
        // The sections are reduced first according to conflictCount. The branches below then
        // mostly only switch views to VISIBLE; functionZone is the one they also set to GONE.
        if (AppConfig.conflictCount == 1) {
            hideSections();
        } else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3) {
            hideDetailViews();
        }


        // The weight sum of 3 is the default for conflictCount 3. Layout styles 2, 3, 6 and 7
        // raise it to 3.1 further down.
        if (AppConfig.conflictCount == 3){
           functionZone.setWeightSum(3f);
        }

        // Whether a sessionId is stored decides the icon set and whether activeDaysZone is shown.
        if (PrefsUtils.getValue(MainActivity.appContext, "sessionId", "string") != null) {
            activeDaysZone.setVisibility(View.VISIBLE);

            if (AppConfig.conflictCount == 1){
                searchIcon.setImageDrawable(context.getResources().getDrawable(2131231207));
                iconCenter.setImageDrawable(context.getResources().getDrawable(2131231200));
                iconRight.setImageDrawable(context.getResources().getDrawable(2131231201));
            }

            // With sounds enabled, the branches show bottomLayout and labelExtraView. Without
            // sounds they show contentLayout and entryText in the same places.
            if (AppConfig.enableSounds) {

                if (layoutStyle == 0) {
                    if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 ||
                            AppConfig.conflictCount == 3){
                        functionZone.setVisibility(View.VISIBLE);
                    }

                    if (AppConfig.conflictCount == 1){
                        bookingSection.setVisibility(View.VISIBLE);
                        brandIntroItem.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                        entryInfoLabel.setVisibility(View.VISIBLE);
                        brandText.setVisibility(View.VISIBLE);
                        labelExtraView.setVisibility(View.VISIBLE);
                    }
                } else if (layoutStyle == 1) {
                    if (AppConfig.conflictCount == 1){
                        brandIntroItem.setVisibility(View.VISIBLE);
                        courseLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                        brandText.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        labelExtraView.setVisibility(View.VISIBLE);
                    }
                } else if (AppConfig.enableReminders) {
                    if (layoutStyle == 4) {
                        if (AppConfig.conflictCount == 1){
                            arrearsSection.setVisibility(View.VISIBLE);
                            courseLayout.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                            checkAllText.setVisibility(View.VISIBLE);
                            entryInfoText.setVisibility(View.VISIBLE);
                            labelExtraView.setVisibility(View.VISIBLE);
                        }
                    } else if (layoutStyle == 5) {
                        if (AppConfig.conflictCount == 1){
                            arrearsSection.setVisibility(View.VISIBLE);
                            brandIntroItem.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                            checkAllText.setVisibility(View.VISIBLE);
                            brandText.setVisibility(View.VISIBLE);
                            labelExtraView.setVisibility(View.VISIBLE);
                        }
                    } else if (layoutStyle == 6) {
                        if (AppConfig.conflictCount == 1){
                            courseSection.setVisibility(View.VISIBLE);
                            courseLayout.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                            if (AppConfig.conflictCount == 3){
                                functionZone.setWeightSum(3.1f);
                            }
                            courseSection.setVisibility(View.VISIBLE);
                            entryInfoText.setVisibility(View.VISIBLE);
                            labelExtraView.setVisibility(View.VISIBLE);
                        }
                    } else if (layoutStyle == 3 || layoutStyle == 7) {
                        if (AppConfig.conflictCount == 1){
                            courseSection.setVisibility(View.VISIBLE);
                            brandIntroItem.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                            if (AppConfig.conflictCount == 3){
                                functionZone.setWeightSum(3.1f);
                            }
                            courseSection.setVisibility(View.VISIBLE);
                            brandText.setVisibility(View.VISIBLE);
                            labelExtraView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (AppConfig.conflictCount == 1){
                            bookingSection.setVisibility(View.VISIBLE);
                            brandIntroItem.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                            entryInfoLabel.setVisibility(View.VISIBLE);
                            brandText.setVisibility(View.VISIBLE);
                            labelExtraView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (layoutStyle == 2 || layoutStyle == 6) {
                    if (AppConfig.conflictCount == 1){
                        courseSection.setVisibility(View.VISIBLE);
                        courseLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                        if (AppConfig.conflictCount == 3){
                            functionZone.setWeightSum(3.1f);
                        }
                        courseSection.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        labelExtraView.setVisibility(View.VISIBLE);
                    }
                } else if (layoutStyle == 3) {
                    if (AppConfig.conflictCount == 1){
                        courseSection.setVisibility(View.VISIBLE);
                        brandIntroItem.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                        if (AppConfig.conflictCount == 3){
                            functionZone.setWeightSum(3.1f);
                        }
                        courseSection.setVisibility(View.VISIBLE);
                        brandText.setVisibility(View.VISIBLE);
                        labelExtraView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (AppConfig.conflictCount == 1){
                        bookingSection.setVisibility(View.VISIBLE);
                        brandIntroItem.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                        entryInfoLabel.setVisibility(View.VISIBLE);
                        brandText.setVisibility(View.VISIBLE);
                        labelExtraView.setVisibility(View.VISIBLE);
                    }
                }

            } else {

                // With sounds off, style 0 and any unmatched style hide functionZone instead of
                // showing sections.
                if (layoutStyle == 0) {
                    if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 ||
                            AppConfig.conflictCount == 3){
                        functionZone.setVisibility(View.GONE);
                    }
                } else if (layoutStyle == 1) {
                    if (AppConfig.conflictCount == 1){
                        brandIntroItem.setVisibility(View.VISIBLE);
                        courseLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                        brandText.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else if (AppConfig.enableReminders) {
                    if (layoutStyle == 4) {
                        if (AppConfig.conflictCount == 1){
                            arrearsSection.setVisibility(View.VISIBLE);
                            courseLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.VISIBLE);
                        }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                            checkAllText.setVisibility(View.VISIBLE);
                            entryInfoText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    } else if (layoutStyle == 5) {
                        if (AppConfig.conflictCount == 1){
                            arrearsSection.setVisibility(View.VISIBLE);
                            brandIntroItem.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.VISIBLE);
                        }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                            checkAllText.setVisibility(View.VISIBLE);
                            brandText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    } else if (layoutStyle == 6) {
                        if (AppConfig.conflictCount == 1){
                            courseSection.setVisibility(View.VISIBLE);
                            courseLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.VISIBLE);
                        }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                            if (AppConfig.conflictCount == 3){
                                functionZone.setWeightSum(3.1f);
                            }
                            courseSection.setVisibility(View.VISIBLE);
                            entryInfoText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    } else if (layoutStyle == 3 || layoutStyle == 7) {
                        if (AppConfig.conflictCount == 1){
                            courseSection.setVisibility(View.VISIBLE);
                            brandIntroItem.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.VISIBLE);
                        }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                            if (AppConfig.conflictCount == 3){
                                functionZone.setWeightSum(3.1f);
                            }
                            courseSection.setVisibility(View.VISIBLE);
                            brandText.setVisibility(View.VISIBLE);
                            entryText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 ||
                                AppConfig.conflictCount == 3){
                            functionZone.setVisibility(View.GONE);
                        }
                    }
                } else if (layoutStyle == 2 || layoutStyle == 6) {
                    if (AppConfig.conflictCount == 1){
                        courseSection.setVisibility(View.VISIBLE);
                        courseLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                        if (AppConfig.conflictCount == 3){
                            functionZone.setWeightSum(3.1f);
                        }
                        courseSection.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else if (layoutStyle == 3) {
                    if (AppConfig.conflictCount == 1){
                        courseSection.setVisibility(View.VISIBLE);
                        brandIntroItem.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                        if (AppConfig.conflictCount == 3){
                            functionZone.setWeightSum(3.1f);
                        }
                        courseSection.setVisibility(View.VISIBLE);
                        brandText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 ||
                            AppConfig.conflictCount == 3){
                        functionZone.setVisibility(View.GONE);
                    }
                }

            }

        } else {
            // Without a session, the views follow the same table as the sounds-off branch,
            // whatever enableSounds holds.
            activeDaysZone.setVisibility(View.GONE);
            if (AppConfig.conflictCount == 1){
                searchIcon.setImageDrawable(context.getResources().getDrawable(2131231208));
                iconCenter.setImageDrawable(context.getResources().getDrawable(2131231203));
                iconRight.setImageDrawable(context.getResources().getDrawable(2131231204));
            }

            if (layoutStyle == 0) {
                if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 ||
                        AppConfig.conflictCount == 3){
                    functionZone.setVisibility(View.GONE);
                }
            } else if (layoutStyle == 1) {
                if (AppConfig.conflictCount == 1){
                    brandIntroItem.setVisibility(View.VISIBLE);
                    courseLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                    brandText.setVisibility(View.VISIBLE);
                    entryInfoText.setVisibility(View.VISIBLE);
                    entryText.setVisibility(View.VISIBLE);
                }
            } else if (AppConfig.enableReminders) {
                if (layoutStyle == 4) {
                    if (AppConfig.conflictCount == 1){
                        arrearsSection.setVisibility(View.VISIBLE);
                        courseLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                        checkAllText.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else if (layoutStyle == 5) {
                    if (AppConfig.conflictCount == 1){
                        arrearsSection.setVisibility(View.VISIBLE);
                        brandIntroItem.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                        checkAllText.setVisibility(View.VISIBLE);
                        brandText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else if (layoutStyle == 6) {
                    if (AppConfig.conflictCount == 1){
                        courseSection.setVisibility(View.VISIBLE);
                        courseLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                        if (AppConfig.conflictCount == 3){
                            functionZone.setWeightSum(3.1f);
                        }
                        courseSection.setVisibility(View.VISIBLE);
                        entryInfoText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else if (layoutStyle == 3 || layoutStyle == 7) {
                    if (AppConfig.conflictCount == 1){
                        courseSection.setVisibility(View.VISIBLE);
                        brandIntroItem.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                        if (AppConfig.conflictCount == 3){
                            functionZone.setWeightSum(3.1f);
                        }
                        courseSection.setVisibility(View.VISIBLE);
                        brandText.setVisibility(View.VISIBLE);
                        entryText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 ||
                            AppConfig.conflictCount == 3){
                        functionZone.setVisibility(View.GONE);
                    }
                }
            } else if (layoutStyle == 2 || layoutStyle == 6) {
                if (AppConfig.conflictCount == 1){
                    courseSection.setVisibility(View.VISIBLE);
                    courseLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                    if (AppConfig.conflictCount == 3){
                        functionZone.setWeightSum(3.1f);
                    }
                    courseSection.setVisibility(View.VISIBLE);
                    entryInfoText.setVisibility(View.VISIBLE);
                    entryText.setVisibility(View.VISIBLE);
                }
            } else if (layoutStyle == 3) {
                if (AppConfig.conflictCount == 1){
                    courseSection.setVisibility(View.VISIBLE);
                    brandIntroItem.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                }else if (AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3){
                    if (AppConfig.conflictCount == 3){
                        functionZone.setWeightSum(3.1f);
                    }
                    courseSection.setVisibility(View.VISIBLE);
                    brandText.setVisibility(View.VISIBLE);
                    entryText.setVisibility(View.VISIBLE);
                }
            } else {
                if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 ||
                        AppConfig.conflictCount == 3){
                    functionZone.setVisibility(View.GONE);
                }
            }

        }
    }
    //endregion
}
