package app.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.base.HideKeyboardFragment;
import com.bookfastpos.kidsislandtw.R;
import app.config.AppConfig;
import model.StoreItem;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;
import com.galdetia.doraemon.MainActivity;
import java.util.ArrayList;

public class HomeFragment extends HideKeyboardFragment {
    private View rootView2;
    private FrameLayout bannerFrame2, contentFrame1, contentFrame2;
    private LinearLayout.LayoutParams bannerLayoutParams, contentLayoutParams;
    private LinearLayout noticeLayout, entryInfoLayout;
    private TextView courseTitleText, countNowText, countTotalText, entryInfoTabText, entryInfoButtonText, dateText2;
    public static ArrayList<StoreItem> cachedItems;

    private Context context;
    public static String ACTION_CHANGE_PAGE_TO_COURSE_INFO = "newpos.starwars.actChangePageToCourseInfo";
    public static String ACTION_SET_TIME_CARD_INFO = "newpos.starwars.actSetTimeCardInfo";

    private TextView altCountNowText, accountText;
    private LinearLayout activeDaysZone;
    private int layoutStyle;

    /**
     * Rebuilds the home page's store-population area. It resolves the views, picks one of eight
     * layout modes (0 to 7) from the cached store list, the admission-notice preference and the
     * saved store IDs, then applies that mode to the views. Each call resets layoutStyle to 0
     * first, so a run where no branch matches renders mode 0.
     */
    private void refreshMainPageData() {
        layoutStyle = 0;
        int accentColorInt = Color.parseColor(AppConfig.accentColor);

        // When the fragment is not attached, getContext() returns null, so the application context
        // is used instead. This keeps the preference reads and color lookups below working during
        // a refresh outside the attached lifecycle.
        if (getContext() == null) {
            this.context = MainActivity.appContext;
        } else {
            this.context = getContext();
        }

        // The primary views are looked up only when conflictCount is not 1, 2 or 3. For those
        // three values, every switch case calls updateLayoutVisibility() and writes to
        // altCountNowText and accountText instead, so these fields are never touched in that path.
        // Any new use of them in that path needs its own lookup.
        if (AppConfig.conflictCount != 1 && AppConfig.conflictCount != 2 && AppConfig.conflictCount != 3) {
            noticeLayout = rootView2.findViewById(R.id.llPopulation);
            bannerFrame2 = rootView2.findViewById(R.id.cPopulationType1);
            contentFrame1 = rootView2.findViewById(R.id.cPopulationType2);
            contentFrame2 = rootView2.findViewById(R.id.cPopulationType3);
            courseTitleText = rootView2.findViewById(R.id.txtStoreName);
            countNowText = rootView2.findViewById(R.id.txtCountNow);
            countTotalText = rootView2.findViewById(R.id.txtCountTotal);
            entryInfoLayout = rootView2.findViewById(R.id.llPopulation_Entryinfo);
            entryInfoTabText = rootView2.findViewById(R.id.txtEntryInfo);
            entryInfoButtonText = rootView2.findViewById(R.id.txtEntryInfo_inBtn);
            dateText2 = rootView2.findViewById(R.id.txtEntryInfo_CountDetail);
        }

        // A null cache counts as zero stores. Every branch that reads cachedItems below requires a
        // count above zero, so null never reaches get().
        int totalStoresFromApi = 0;
        if (HomeFragment.cachedItems != null) {
            totalStoresFromApi = HomeFragment.cachedItems.size();
        }

        String storeName1 = "";
        int populationCountNow1 = 0;
        int populationCountTotal1 = 0;
        int populationAlarmOne = 0;
        int populationAlarmTwo = 0;
        // Boolean.valueOf(String) is true only for "true", ignoring case. Any other value,
        // including null, gives false, so a missing preference means notices are off.
        Boolean isNotify = Boolean.valueOf(PrefsUtils.getValue(this.context, "storeNotice_isAdmissionNoticeEnabled", "boolean"));
        String followStoreId = PrefsUtils.getValue(this.context, "store_focusID", "string");
        String lastEnterStoreId = PrefsUtils.getValue(this.context, "store_LatestEntryID", "string");

        LogHelper.logDebug("FragmentHome", "關注店家     : " + String.valueOf(followStoreId));
        LogHelper.logDebug("FragmentHome", "最後進場店家  : " + String.valueOf(lastEnterStoreId));

        // Pick the layout mode from the store list, the admission-notice setting and the saved store IDs
        if (totalStoresFromApi == 0 && !isNotify) {
            layoutStyle = 0;
        } else if (totalStoresFromApi == 0 && isNotify) {
            layoutStyle = 1;
        } else if (totalStoresFromApi > 0 && isNotify && !AppConfig.isUpgradeRequired) {

            // Without an upgrade requirement, the first store in the list is always shown and the
            // saved IDs are ignored.
            storeName1 = HomeFragment.cachedItems.get(0).getStoreName();
            populationCountNow1 = HomeFragment.cachedItems.get(0).getCountNow();
            populationCountTotal1 = HomeFragment.cachedItems.get(0).getCountTotal();
            populationAlarmOne = HomeFragment.cachedItems.get(0).getAlarmLevelOne();
            populationAlarmTwo = HomeFragment.cachedItems.get(0).getAlarmLevelTwo();
            layoutStyle = 2;
        } else if (totalStoresFromApi > 0 && !isNotify && !AppConfig.isUpgradeRequired) {

            storeName1 = HomeFragment.cachedItems.get(0).getStoreName();
            populationCountNow1 = HomeFragment.cachedItems.get(0).getCountNow();
            populationCountTotal1 = HomeFragment.cachedItems.get(0).getCountTotal();
            populationAlarmOne = HomeFragment.cachedItems.get(0).getAlarmLevelOne();
            populationAlarmTwo = HomeFragment.cachedItems.get(0).getAlarmLevelTwo();
            layoutStyle = 3;
        } else if (AppConfig.isUpgradeRequired) {

            if (isNotify) {

                // With exactly one store, that store is used directly, whatever IDs are saved.
                if (totalStoresFromApi == 1) {
                    storeName1 = HomeFragment.cachedItems.get(0).getStoreName();
                    populationCountNow1 = HomeFragment.cachedItems.get(0).getCountNow();
                    populationCountTotal1 = HomeFragment.cachedItems.get(0).getCountTotal();
                    populationAlarmOne = HomeFragment.cachedItems.get(0).getAlarmLevelOne();
                    populationAlarmTwo = HomeFragment.cachedItems.get(0).getAlarmLevelTwo();
                    layoutStyle = 6;
                } else {
                    // Selection order is the followed store first, then the last-entered store.
                    // The first item whose ID equals the saved one wins. An empty string counts
                    // the same as unset.
                    if (followStoreId != null && !followStoreId.equals("")) {
                        Boolean isFollowFound = false;
                        for (int i=0; i < HomeFragment.cachedItems.size(); i++) {
                            if (followStoreId.equals(HomeFragment.cachedItems.get(i).getStoreId())) {
                                isFollowFound = true;

                                storeName1 = HomeFragment.cachedItems.get(i).getStoreName();
                                populationCountNow1 = HomeFragment.cachedItems.get(i).getCountNow();
                                populationCountTotal1 = HomeFragment.cachedItems.get(i).getCountTotal();
                                populationAlarmOne = HomeFragment.cachedItems.get(i).getAlarmLevelOne();
                                populationAlarmTwo = HomeFragment.cachedItems.get(i).getAlarmLevelTwo();
                                LogHelper.logDebug("FragmentHome", "  -> 找到關注店家 : " + String.valueOf(storeName1));
                                break;
                            }
                        }

                        // A followed ID that matches nothing in the list falls back to the
                        // last-entered ID rather than going straight to mode 4.
                        if (!isFollowFound) {
                            if (lastEnterStoreId != null && !lastEnterStoreId.equals("")) {
                                for (int i=0; i < HomeFragment.cachedItems.size(); i++) {
                                    if (lastEnterStoreId.equals(HomeFragment.cachedItems.get(i).getStoreId())) {
                                        isFollowFound = true;

                                        storeName1 = HomeFragment.cachedItems.get(i).getStoreName();
                                        populationCountNow1 = HomeFragment.cachedItems.get(i).getCountNow();
                                        populationCountTotal1 = HomeFragment.cachedItems.get(i).getCountTotal();
                                        populationAlarmOne = HomeFragment.cachedItems.get(i).getAlarmLevelOne();
                                        populationAlarmTwo = HomeFragment.cachedItems.get(i).getAlarmLevelTwo();
                                        LogHelper.logDebug("FragmentHome", "  -> 找到最後進場店家 : " + String.valueOf(storeName1));
                                        break;
                                    }
                                }
                            }

                            if (!isFollowFound) {
                                layoutStyle = 4;
                            } else {
                                layoutStyle = 6;
                            }
                        } else {
                            layoutStyle = 6;
                        }

                    } else {
                        // When no store is followed, the last-entered ID is used only while a
                        // sessionId is stored. Without a session the page shows mode 4 even if an
                        // entry ID remains.
                        if (PrefsUtils.getValue(MainActivity.appContext, "sessionId", "string") == null || lastEnterStoreId == null || lastEnterStoreId.equals("")) {
                            layoutStyle = 4;
                        } else {
                            Boolean isFollowFound = false;
                            for (int i=0; i < HomeFragment.cachedItems.size(); i++) {
                                if (lastEnterStoreId.equals(HomeFragment.cachedItems.get(i).getStoreId())) {
                                    isFollowFound = true;

                                    storeName1 = HomeFragment.cachedItems.get(i).getStoreName();
                                    populationCountNow1 = HomeFragment.cachedItems.get(i).getCountNow();
                                    populationCountTotal1 = HomeFragment.cachedItems.get(i).getCountTotal();
                                    populationAlarmOne = HomeFragment.cachedItems.get(i).getAlarmLevelOne();
                                    populationAlarmTwo = HomeFragment.cachedItems.get(i).getAlarmLevelTwo();
                                    LogHelper.logDebug("FragmentHome", "  -> 找到最後進場店家 : " + String.valueOf(storeName1));
                                    break;
                                }
                            }
                            if (!isFollowFound) {
                                layoutStyle = 4;
                            } else {
                                layoutStyle = 6;
                            }
                        }
                    }
                }
            } else {
                // This branch mirrors the notice-on branch above but yields 7 for a match and 5
                // otherwise.
                if (totalStoresFromApi == 1) {
                    storeName1 = HomeFragment.cachedItems.get(0).getStoreName();
                    populationCountNow1 = HomeFragment.cachedItems.get(0).getCountNow();
                    populationCountTotal1 = HomeFragment.cachedItems.get(0).getCountTotal();
                    populationAlarmOne = HomeFragment.cachedItems.get(0).getAlarmLevelOne();
                    populationAlarmTwo = HomeFragment.cachedItems.get(0).getAlarmLevelTwo();
                    layoutStyle = 7;
                } else {
                    if (followStoreId != null && !followStoreId.equals("")) {
                        Boolean isFollowFound = false;
                        for (int i=0; i < HomeFragment.cachedItems.size(); i++) {
                            if (followStoreId.equals(HomeFragment.cachedItems.get(i).getStoreId())) {
                                isFollowFound = true;

                                storeName1 = HomeFragment.cachedItems.get(i).getStoreName();
                                populationCountNow1 = HomeFragment.cachedItems.get(i).getCountNow();
                                populationCountTotal1 = HomeFragment.cachedItems.get(i).getCountTotal();
                                populationAlarmOne = HomeFragment.cachedItems.get(i).getAlarmLevelOne();
                                populationAlarmTwo = HomeFragment.cachedItems.get(i).getAlarmLevelTwo();
                                LogHelper.logDebug("FragmentHome", "  -> 找到關注店家 : " + storeName1);
                                break;
                            }
                        }

                        if (isFollowFound) {
                            layoutStyle = 7;
                        } else {
                            if (lastEnterStoreId != null && !lastEnterStoreId.equals("")) {
                                for (int i=0; i < HomeFragment.cachedItems.size(); i++) {
                                    if (lastEnterStoreId.equals(HomeFragment.cachedItems.get(i).getStoreId())) {
                                        isFollowFound = true;

                                        storeName1 = HomeFragment.cachedItems.get(i).getStoreName();
                                        populationCountNow1 = HomeFragment.cachedItems.get(i).getCountNow();
                                        populationCountTotal1 = HomeFragment.cachedItems.get(i).getCountTotal();
                                        populationAlarmOne = HomeFragment.cachedItems.get(i).getAlarmLevelOne();
                                        populationAlarmTwo = HomeFragment.cachedItems.get(i).getAlarmLevelTwo();
                                        LogHelper.logDebug("FragmentHome", "  -> 找到最後進場店家 : " + String.valueOf(storeName1));
                                        break;
                                    }
                                }

                                if (isFollowFound) {
                                    layoutStyle = 7;
                                } else {
                                    layoutStyle = 5;
                                }
                            } else {
                                layoutStyle = 5;
                            }
                        }
                    } else {
                        // The same session requirement applies here as in the notice-on branch,
                        // with 5 as the fallback.
                        if (PrefsUtils.getValue(MainActivity.appContext, "sessionId", "string") == null || lastEnterStoreId == null || lastEnterStoreId.equals("")) {
                            layoutStyle = 5;
                        } else {
                            Boolean isFollowFound = false;
                            for (int i=0; i < HomeFragment.cachedItems.size(); i++) {
                                if (lastEnterStoreId.equals(HomeFragment.cachedItems.get(i).getStoreId())) {
                                    isFollowFound = true;

                                    storeName1 = HomeFragment.cachedItems.get(i).getStoreName();
                                    populationCountNow1 = HomeFragment.cachedItems.get(i).getCountNow();
                                    populationCountTotal1 = HomeFragment.cachedItems.get(i).getCountTotal();
                                    populationAlarmOne = HomeFragment.cachedItems.get(i).getAlarmLevelOne();
                                    populationAlarmTwo = HomeFragment.cachedItems.get(i).getAlarmLevelTwo();
                                    LogHelper.logDebug("FragmentHome", "  -> 找到最後進場店家 : " + storeName1);
                                    break;
                                }
                            }
                            if (isFollowFound) {
                                layoutStyle = 7;
                            } else {
                                layoutStyle = 5;
                            }
                        }
                    }
                }
            }
        }

        LogHelper.logDebug("FragmentHome", ">>>>> modeID : " + layoutStyle);

        // Every case first checks conflictCount 1 to 3. If it matches, the case uses
        // updateLayoutVisibility() and the alternate text views. Otherwise it arranges the primary
        // frames.
        switch (layoutStyle) {
            case 0:
                // Modes 0 and 1 carry no store data, so nothing is written to the count views
                // here.
                if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3) {
                    updateLayoutVisibility();
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3) {
                    updateLayoutVisibility();
                } else {
                    noticeLayout.setVisibility(View.VISIBLE);
                    // The frame given contentLayoutParams also receives the click listener. The
                    // other frames get bannerLayoutParams. Modes 1, 2/3/6/7 and 4/5 each select a
                    // different frame this way.
                    bannerFrame2.setLayoutParams(contentLayoutParams);
                    bannerFrame2.setOnClickListener(tabClickListener);

                    ViewTints.tintText(entryInfoButtonText, accentColorInt);

                    contentFrame1.setLayoutParams(bannerLayoutParams);
                    contentFrame2.setLayoutParams(bannerLayoutParams);
                    entryInfoLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3) {
                    updateLayoutVisibility();

                    altCountNowText.setText(String.valueOf(populationCountNow1));
                    accountText.setText(String.valueOf(populationCountTotal1));

                    // Level two is checked before level one, so the higher alarm wins. A level of
                    // -1 disables that check. For example, with levels 50 and 80, a count of 85 is
                    // red, 60 is orange and 40 keeps the primary color. Equal counts also trigger,
                    // because the comparison is >=.
                    if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                        altCountNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                    } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                        altCountNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                    } else {
                        altCountNowText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    }

                    // This break ends the case inside the if, so the primary-view code below runs
                    // only when conflictCount is not 1 to 3.
                    break;
                }

                noticeLayout.setVisibility(View.VISIBLE);
                bannerFrame2.setLayoutParams(bannerLayoutParams);
                contentFrame1.setLayoutParams(contentLayoutParams);
                contentFrame1.setOnClickListener(tabClickListener);
                courseTitleText.setText(storeName1);
                countNowText.setText(String.valueOf(populationCountNow1));
                countTotalText.setText(String.valueOf(populationCountTotal1));

                // These thresholds match the alternate path, but the fallback here is the content
                // text color rather than AppConfig.primaryColor.
                if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                } else {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_textView_content));
                }

                contentFrame2.setLayoutParams(bannerLayoutParams);
                entryInfoLayout.setVisibility(View.VISIBLE);
                entryInfoLayout.setOnClickListener(tabClickListener);

                ViewTints.tintText(entryInfoTabText, accentColorInt);
                break;
            case 3:
                if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3) {
                    updateLayoutVisibility();

                    altCountNowText.setText(String.valueOf(populationCountNow1));
                    accountText.setText(String.valueOf(populationCountTotal1));
                    if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                        altCountNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                    } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                        altCountNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                    } else {
                        altCountNowText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    }

                    break;
                }

                noticeLayout.setVisibility(View.VISIBLE);
                bannerFrame2.setLayoutParams(bannerLayoutParams);
                contentFrame1.setLayoutParams(contentLayoutParams);
                contentFrame1.setOnClickListener(tabClickListener);
                // Mode 3 shows a fixed title string instead of the store name, even though
                // storeName1 was filled in.
                courseTitleText.setText(R.string.fragment_entry_info_check_population_title);
                countNowText.setText(String.valueOf(populationCountNow1));
                countTotalText.setText(String.valueOf(populationCountTotal1));
                if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                } else {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_textView_content));
                }
                contentFrame2.setLayoutParams(bannerLayoutParams);
                // Notice is off in mode 3, so the entry-info row is hidden, unlike in mode 2.
                entryInfoLayout.setVisibility(View.GONE);
                break;
            case 4:
                if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3) {
                    updateLayoutVisibility();
                    // In modes 4 and 5 no store was matched, so no counts are written. The third
                    // frame is the one made clickable.
                    break;
                } else {
                    noticeLayout.setVisibility(View.VISIBLE);
                    bannerFrame2.setLayoutParams(bannerLayoutParams);
                    contentFrame1.setLayoutParams(bannerLayoutParams);
                    contentFrame2.setLayoutParams(contentLayoutParams);
                    contentFrame2.setOnClickListener(tabClickListener);

                    ViewTints.tintText(dateText2, accentColorInt);

                    entryInfoLayout.setVisibility(View.VISIBLE);
                    entryInfoLayout.setOnClickListener(tabClickListener);

                    ViewTints.tintText(entryInfoTabText, accentColorInt);
                }
                break;
            case 5:
                if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3) {
                    updateLayoutVisibility();
                } else {
                    noticeLayout.setVisibility(View.VISIBLE);
                    bannerFrame2.setLayoutParams(bannerLayoutParams);
                    contentFrame1.setLayoutParams(bannerLayoutParams);
                    contentFrame2.setLayoutParams(contentLayoutParams);
                    contentFrame2.setOnClickListener(tabClickListener);

                    ViewTints.tintText(dateText2, accentColorInt);

                    // Mode 5 differs from mode 4 only in hiding the entry-info row, because notice
                    // is off.
                    entryInfoLayout.setVisibility(View.GONE);

                }
                break;
            case 6:
                if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3) {
                    updateLayoutVisibility();

                    altCountNowText.setText(String.valueOf(populationCountNow1));
                    accountText.setText(String.valueOf(populationCountTotal1));
                    if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                        altCountNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                    } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                        altCountNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                    } else {
                        altCountNowText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    }

                    break;
                }

                noticeLayout.setVisibility(View.VISIBLE);
                bannerFrame2.setLayoutParams(bannerLayoutParams);
                contentFrame1.setLayoutParams(contentLayoutParams);
                contentFrame1.setOnClickListener(tabClickListener);
                // Mode 6 renders the same way as mode 2, but with the store chosen by the followed
                // or last-entered ID.
                courseTitleText.setText(storeName1);
                countNowText.setText(String.valueOf(populationCountNow1));
                countTotalText.setText(String.valueOf(populationCountTotal1));
                if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                } else {
                    countNowText.setTextColor(this.context.getResources().getColor(R.color.color_textView_content));
                }
                contentFrame2.setLayoutParams(bannerLayoutParams);
                entryInfoLayout.setVisibility(View.VISIBLE);
                entryInfoLayout.setOnClickListener(tabClickListener);

                ViewTints.tintText(entryInfoTabText, accentColorInt);
                break;
            // Mode 7 has no break inside the if. The else keeps the primary-view code from running
            // after the alternate path.
            case 7:
                if (AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3) {
                    updateLayoutVisibility();

                    altCountNowText.setText(String.valueOf(populationCountNow1));
                    accountText.setText(String.valueOf(populationCountTotal1));
                    if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                        altCountNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                    } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                        altCountNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                    } else {
                        altCountNowText.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    }

                } else {
                    noticeLayout.setVisibility(View.VISIBLE);
                    bannerFrame2.setLayoutParams(bannerLayoutParams);
                    contentFrame1.setLayoutParams(contentLayoutParams);
                    contentFrame1.setOnClickListener(tabClickListener);
                    courseTitleText.setText(storeName1);
                    countNowText.setText(String.valueOf(populationCountNow1));
                    countTotalText.setText(String.valueOf(populationCountTotal1));
                    if (populationCountNow1 >= populationAlarmTwo && populationAlarmTwo != -1) {
                        countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF0000));
                    } else if (populationCountNow1 >= populationAlarmOne && populationAlarmOne != -1) {
                        countNowText.setTextColor(this.context.getResources().getColor(R.color.color_FFFF9100));
                    } else {
                        countNowText.setTextColor(this.context.getResources().getColor(R.color.color_textView_content));
                    }
                    contentFrame2.setLayoutParams(bannerLayoutParams);
                    // Notice is off in mode 7, so the entry-info row stays hidden, as in mode 3.
                    entryInfoLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

}
