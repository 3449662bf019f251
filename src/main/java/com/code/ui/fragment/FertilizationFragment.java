/*
 * Shows plant types from the server in a paged two-column grid, under a map fragment that stays on
 * top until a tab-click event hides it. List requests need the device location: getLocation either
 * starts a location fetch or calls getListDataByPage, and the first BDLocation event stores the
 * location and sends the first request. Refresh and search reload from page 1, while load-more and
 * the error footer ask for mCurrentPage, which each response carrying rows advances. The search
 * box filters the list when the map is hidden and forwards the query to the map over EventBus
 * otherwise.
 */
package com.code.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.code.R;
import com.code.ui.adapter.FertilizationRecycleViewAdapter;
import com.code.ui.views.GridDividerItemDecoration;
import com.code.ui.views.LoadingFooter;
import com.code.utils.Constants;
import com.code.utils.GetLocationUtil;
import com.code.utils.GsonService;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.utils.RecyclerViewStateUtils;
import com.code.utils.ScreenUtilities;
import com.code.vo.FertilizationCatalogRequestVo;
import com.code.vo.FertilizationCatalogResultVo;
import com.code.vo.eventbus.ClickBottonTabEvent;
import com.code.vo.eventbus.MapSearchEvent;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/***
 * 施肥库
 */
public class FertilizationFragment extends BaseFragment implements View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Bundle key for the flag that decides whether onCreateOptionsMenu adds the search box.
     */
    private static final String ARG_ISFIRST = "is_first";

    private View layoutView;

    private LinearLayout mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private FertilizationRecycleViewAdapter adapter;
    /**
     * Page number the next load-more or retry asks for; starts at 1, is reset to 1 by onRefresh
     * and becomes page + 1 after a response with rows, so once page 1 loads it is 2.
     */
    private int mCurrentPage = 1;
    private String mLastRefreshTime;
    /**
     * Stays null until the first BDLocation event; once set it is never replaced, so every later
     * request reuses that first fix.
     */
    private BDLocation mCurrentLocation;
    /**
     * Backing list handed to the adapter: responses append to it in place and page 1 clears it
     * first, so the adapter is notified rather than rebuilt.
     */
    private List<FertilizationCatalogResultVo.Data> mListData = new ArrayList<>();
    /**
     * Holds this list's total count on the server, and load-more compares the loaded size against
     * it. Until the first response it is 0, which makes load-more report the end.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * Wraps the item adapter so the loading footer can be attached; change notifications go
     * through this wrapper.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Read from the arguments in initView, with true as the default.
     */
    private boolean mIsFirst = true;
    /**
     * Container of the map; its visibility decides the title and whether a search filters the list
     * or goes to the map.
     */
    private FrameLayout mMainMapLayout;

    private MainMapFragment mainMapFragment;

    /**
     * Stores isFirst in the arguments so the flag survives the framework re-creating the fragment.
     */
    public static FertilizationFragment newInstances(boolean isFirst)
    {
        FertilizationFragment fragment = new FertilizationFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ISFIRST, isFirst);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // While the map covers the list, showMainMapFragment has already set the main page title,
        // so only the list case sets it here.
        if (mMainMapLayout
                .getVisibility() == View.GONE)
        {
            getActivity().setTitle(getString(R.string.fertilization));
        }
    }

    @Override
    public View initView()
    {
        layoutView = mInflater.inflate(R.layout.fragment_fertilization, null);
        mIsFirst = getArguments().getBoolean(ARG_ISFIRST, true);
        setupMapView();
        mSwipeRefreshWidget = (SwipeRefreshLayout) layoutView.findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (RecyclerView) layoutView.findViewById(android.R.id.list);
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(ScreenUtilities.getInstance(getActivity()).dp2px(2), getResources().getColor(R.color.main_background)));
        mSwipeRefreshWidget.setOnRefreshListener(this);
        // This listener drives load-more when the grid scrolls to its end.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mEmptyView = (LinearLayout) layoutView.findViewById(R.id.ll_empty);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FertilizationRecycleViewAdapter(mListData,getActivity());
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // Starts the first load; with no location yet this only triggers a location fetch, and the
        // list request follows from onEventMainThread(BDLocation).
        getLocation(true);
        return layoutView;
    }

    private void setupMapView()
    {
        mMainMapLayout = (FrameLayout) layoutView.findViewById(R.id.ll_main_map);
        // Empties the container before replace puts the new MainMapFragment into it.
        mMainMapLayout.removeAllViews();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        mainMapFragment = new MainMapFragment();
        transaction.replace(R.id.ll_main_map,mainMapFragment).commit();
        showMainMapFragment();
    }

    /**
     * Swaps the grid and the empty placeholder; onFinish calls it after every request according to
     * whether mListData holds anything.
     */
    private void showEmpty(boolean showEmpty)
    {
        if (showEmpty)
        {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else
        {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void registerEventBus()
    {
        // The guard keeps a repeated call from registering this subscriber twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Unregisters as the view goes away so events stop reaching views that no longer exist.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    // 点击tab时隐藏地图，显示列表
    public void onEventMainThread(ClickBottonTabEvent event)
    {
        // Any tab click hides the map and drops the search text; the list is not reloaded here, so
        // it keeps the rows from the last query.
        if (event != null)
        {
            hideMainMapFragment();
            mCurrentSearchString = "";
        }
    }

    /**
     * Asks for the next page when the grid reaches its end, unless a request already shows the
     * Loading footer.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener()
    {

        @Override
        public void onLoadNextPage(View view)
        {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // A request in flight has already set Loading, so returning here keeps repeated scroll
            // events from sending duplicate page requests.
            if (state == LoadingFooter.State.Loading)
            {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }

            // Compares rows held against the server total: with 45 total and 40 loaded it requests
            // mCurrentPage, while at 45 of 45 it shows TheEnd.
            if (mListData.size() < TOTAL_COUNTER)
            {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);
                getLocation(false);
            } else
            {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(),mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.TheEnd, null,true);
            }

        }

    };

    /**
     * Retry handler set only on the NetWorkError footer; a failed request does not advance
     * mCurrentPage, so the same page is asked for again.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            RecyclerViewStateUtils.setFooterViewState(getActivity(),mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);

            // 刷新数据
            getLocation(false);
        }
    };

    @Override
    public void onClick(View v)
    {

    }

    /**
     * Shows the map, tells it to show its soil layout and resume, and sets the main page title.
     */
    public void showMainMapFragment()
    {
        mMainMapLayout.setVisibility(View.VISIBLE);
        if (mainMapFragment != null)
        {
            mainMapFragment.showSoilLayout();
            mainMapFragment.resumeMap();
        }
        getActivity().setTitle(getString(R.string.main_page));
    }

    private void hideMainMapFragment()
    {
        // Hides the map so the list underneath shows, and sets the list title that onResume would
        // also pick.
        mMainMapLayout.setVisibility(View.GONE);
        getActivity().setTitle(getString(R.string.fertilization));
    }

    @Override
    public void onRefresh()
    {
        // Back to page 1 so the response clears mListData before adding, replacing the list
        // instead of appending; the spinner is not forced on, since a swipe already shows it.
        mCurrentPage = 1;
        mLastRefreshTime = null;
        getLocation(false);
    }

    private String getRefreshTime()
    {
        // A null or empty time becomes "0" and is stored, so later calls return that value until
        // setRefreshTime or onRefresh changes it.
        if (TextUtils.isEmpty(mLastRefreshTime))
        {
            mLastRefreshTime = "0";
        }

        return mLastRefreshTime;
    }

    private void setRefreshTime(String currentTime)
    {
        this.mLastRefreshTime = currentTime;
    }

    /**
     * Builds the paged request from the stored location and search text, posts it as UTF-8 JSON
     * and merges the response into mListData. Needs mCurrentLocation set; getLocation and the
     * location event call it only once it is.
     */
    private void getListDataByPage(int page,final boolean isFirstRequest)
    {
        FertilizationCatalogRequestVo requst = new FertilizationCatalogRequestVo();
        requst.setLibId(0);
        requst.setCityCode(mCurrentLocation.getCityCode());
        // The type name is set only for a non-empty search; otherwise the field is left unset.
        if (!TextUtils.isEmpty(mCurrentSearchString))
        {
            requst.setTypeName(mCurrentSearchString);
        }
        // Coordinates go out as strings made by concatenation, so a latitude of 30.5 is sent as
        // "30.5".
        requst.setLatitude(mCurrentLocation.getLatitude()+ "");
        requst.setLongitude(mCurrentLocation.getLongitude()+ "");
        requst.setCurrentPage(page);
        requst.setPageSize(Constants.PAGE_SIZE);
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","施肥库列表请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json, "UTF-8");
        NetHttpClient.post(getActivity(),"pbPlantType/getList",params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart() {
                // Only a first load turns the spinner on from code; a swipe refresh already has it
                // showing.
                if (isFirstRequest)
                {
                    mSwipeRefreshWidget.setRefreshing(true);
                }
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes with the platform default charset, while the request body goes out as
                // UTF-8.
                String response = new String(responseBody);
                if(TextUtils.isEmpty(response))
                {
                    showToast(R.string.service_error,Toast.LENGTH_LONG);
                }else
                {
                    MyLogUtil.d("CouponsFragment","施肥库列表返回========="+response);
                    FertilizationCatalogResultVo result = GsonService.parseJson(response,FertilizationCatalogResultVo.class);
                    if(result!=null&&result.getSuccess()){
                        // Page 1 replaces the list; later pages append to it.
                        if(page == 1 ){
                            mListData.clear();
                        }
                        if(result.getResult()!= null){
                            // The total is taken from every successful result, even one without
                            // rows, and load-more compares the list size against it.
                            TOTAL_COUNTER = result.getResult().getTotalCount();
                            if(result.getResult().getDatas()!=null)
                            {
                                mListData.addAll(result.getResult().getDatas());
                                mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                                // Advances only when rows arrived, so a response without datas
                                // leaves the same page to be asked for next.
                                mCurrentPage = page + 1;
                            }
                        }
                    }else
                    {
                        // A null parse result shows no message; a result marked unsuccessful shows
                        // the server's message.
                        if(result!= null)
                        {
                            showToast(result.getMessage(),Toast.LENGTH_LONG);
                        }
                    }
                }
                // The footer returns to Normal after every success, with or without data, so the
                // next scroll to the end can trigger load-more again.
                RecyclerViewStateUtils.setFooterViewState(getActivity(),mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Normal, null);
            }

                @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast(R.string.service_error,Toast.LENGTH_LONG);
                // The NetWorkError footer carries mFooterClick, so tapping it retries the same
                // page.
                RecyclerViewStateUtils.setFooterViewState(getActivity(),mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.NetWorkError, mFooterClick);

                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                try {
                    // Runs after both success and failure, so the spinner stops on every outcome.
                    if (mSwipeRefreshWidget.isRefreshing())
                    {
                        mSwipeRefreshWidget.setRefreshing(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The empty view follows the list contents: a failed first load shows the
                // placeholder, while a failed later page keeps the rows already shown.
                if(mListData.size()>0){
                    showEmpty(false);
                }else {
                    showEmpty(true);
                }
                super.onFinish();
            }
        });
    }

    /**
     * Receives locations posted over EventBus; only the first non-null one is kept and starts the
     * first request at mCurrentPage, and later ones are ignored.
     */
    public void onEventMainThread(BDLocation location)
    {
        if(mCurrentLocation == null && location != null)
        {
            mCurrentLocation = location;
            getListDataByPage(mCurrentPage,true);
        }
    }

    private void getLocation(boolean isFirstRequest)
    {
        // Without a location the request is deferred: this starts a location fetch, and once a
        // location arrives onEventMainThread sends the request, always flagged as a first request.
        if(mCurrentLocation == null)
        {
            GetLocationUtil.getInstance(getActivity()).startGetLocation();
        }else
        {
            getListDataByPage(mCurrentPage,isFirstRequest);
        }
    }

    /**
     * Current type filter, where empty means none is sent; set by a search while the list shows
     * and cleared by a tab click.
     */
    private String mCurrentSearchString = "";

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Only an instance created with isFirst true adds the search box.
        if (mIsFirst)
        {
            getActivity().getMenuInflater().inflate(R.menu.search_menu, menu);
            MenuItem searchItem = menu.findItem(R.id.menu_base_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setQueryHint("");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
            {
                @Override
                public boolean onQueryTextChange(String newText)
                {
                    // Clearing the box acts like submitting an empty query, so the unfiltered list
                    // or map search comes back without pressing search.
                    if (TextUtils.isEmpty(newText))
                    {
                        onQueryTextSubmit("");
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query)
                {
                    // With the map hidden the query becomes the list filter, and onRefresh reloads
                    // from page 1.
                    if (mMainMapLayout
                            .getVisibility() == View.GONE)
                    {
                        mCurrentSearchString = query;
                        onRefresh();
                    }
                    else
                    {
                        // 地图显示时，通过eventBus交给地图搜索
                        EventBus.getDefault().post(new MapSearchEvent(query));
                    }
                    return true;
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
}
