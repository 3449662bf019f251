/*
 * Builds the personal "mine" page. initView wires the rows to onClick and then starts two loads:
 * the user's profile and the expert application status. getDatas stores the profile reply in
 * mMineInfoResultVo and passes it to setupView. getZhuanjiaStatus sets the status text, the expert
 * row's enabled state and the cancel button from the first application record. Network loads run
 * only for a logged-in user; a logged-out user gets the no-login text instead. Both loads rerun
 * when an UpdateSuccessInfoEvent arrives; EventBus registration happens in registerEventBus and is
 * undone in onDestroyView. Cancelling the expert role posts a delete and then reloads the status.
 */
package com.code.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.code.R;
import com.code.ui.AddressActivity;
import com.code.ui.BaseContainFragmentActivity;
import com.code.ui.EditMyInfoActivity;
import com.code.ui.MyApplication;
import com.code.ui.RequestZhuanjiaActivity;
import com.code.ui.views.CircleImageView;
import com.code.utils.GetDataUtil;
import com.code.utils.GsonService;
import com.code.utils.IntentUtil;
import com.code.utils.MyImageLoaderUtil;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.vo.BaseResulttVo;
import com.code.vo.MineInfoResultVo;
import com.code.vo.ZhuanjiaListResultVo;
import com.code.vo.eventbus.UpdateSuccessInfoEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的
 *
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Latest profile reply. It is written by getDatas's callback, read by setupView, and stays
     * null until the first successful load.
     */
    private MineInfoResultVo mMineInfoResultVo;
    private TextView mZhuanjiaRequestStatusView;

    /**
     * Enabled or disabled by getZhuanjiaStatus. A disabled view fires no clicks, so the
     * application screen cannot be opened from it while an application is pending or approved.
     */
    private RelativeLayout mExpertLayoutView;
    /**
     * Made visible only for an approved application (status 2). It is hidden again when the
     * application list comes back empty.
     */
    private Button mCancleRequestBtn;
    @Override
    public View initView() {
        View layoutView = mInflater.inflate(R.layout.fragment_mine, null);
        layoutView.findViewById(R.id.rl_sys_set).setOnClickListener(this);
        layoutView.findViewById(R.id.ll_info).setOnClickListener(this);
        layoutView.findViewById(R.id.rl_farm_shop).setOnClickListener(this);
        layoutView.findViewById(R.id.rl_my_collect).setOnClickListener(this);
        mExpertLayoutView = (RelativeLayout) layoutView.findViewById(R.id.rl_expert);
        mExpertLayoutView.setOnClickListener(this);
        layoutView.findViewById(R.id.rl_pick_garden).setOnClickListener(this);
        layoutView.findViewById(R.id.rl_plant_garden).setOnClickListener(this);
        layoutView.findViewById(R.id.rl_farm).setOnClickListener(this);
        layoutView.findViewById(R.id.rl_address).setOnClickListener(this);
        layoutView.findViewById(R.id.rl_wodegouru).setOnClickListener(this);
        layoutView.findViewById(R.id.rl_wodeshouchu).setOnClickListener(this);
        mZhuanjiaRequestStatusView = (TextView) layoutView.findViewById(R.id.tv_request_status);
        mCancleRequestBtn = (Button) layoutView.findViewById(R.id.btn_cancle_request);
        mCancleRequestBtn.setOnClickListener(this);
        // Both loads start here, after the fields above are assigned, because their callbacks
        // write into those views.
        getDatas(layoutView);
        getZhuanjiaStatus();
        return layoutView;
    }

    private void getDatas(final View layoutView) {
        // A logged-in user's profile is fetched, and a null reply leaves the views as they were. A
        // logged-out user skips the request and goes straight to the no-login display.
        if (MyApplication.getInstance().isLogin(getActivity())) {
            GetDataUtil.getMineInfo(getActivity(), true,  new GetDataUtil.DataCallBack() {
                @Override
                public void callBack(Object clazz) {
                    if(null != clazz) {
                        mMineInfoResultVo = (MineInfoResultVo) clazz;
                        setupView(layoutView, true);
                    }
                }
                @Override
                public void finished() {
                }
            });
        } else {
            setupView(layoutView, false);
        }
    }

    private void getZhuanjiaStatus() {
        // Skipped entirely for a logged-out user, so the status views keep whatever state they
        // already had.
        if (MyApplication.getInstance().isLogin(getActivity())) {
            GetDataUtil.getZhuanjialist(getActivity(), false, new GetDataUtil.DataCallBack() {
                @Override
                public void callBack(Object clazz) {
                    // A reply that arrives after the user has left the page is dropped.
                    if (null != clazz && isActivityOk()) {
                        ZhuanjiaListResultVo zhuanjiaListResultVo = (ZhuanjiaListResultVo) clazz;
                        if (null != zhuanjiaListResultVo && null != zhuanjiaListResultVo.getResult()) {
                            List<ZhuanjiaListResultVo.ResultBean> zhuanjiavo = zhuanjiaListResultVo.getResult();
                            if (zhuanjiavo.size() > 0) {
                                // Only the first record decides the display. A status other than
                                // 1, 2 or 3 leaves every view unchanged.
                                int status = zhuanjiavo.get(0).getStatus();
                                switch (status) {
                                    case 1://申请中
                                        mZhuanjiaRequestStatusView.setVisibility(View.VISIBLE);
                                        mZhuanjiaRequestStatusView.setText(R.string.shenheing);
                                        // Pending: the row is disabled. The cancel button's
                                        // visibility is not changed here.
                                        mExpertLayoutView.setEnabled(false);
                                        break;
                                    case 2://已通过
                                        mZhuanjiaRequestStatusView.setVisibility(View.VISIBLE);
                                        // Approved: the approved label is joined with getSpTag()
                                        // of the first record, the row is disabled, and the cancel
                                        // button appears.
                                        mZhuanjiaRequestStatusView.setText(getString(R.string.nyjs)+zhuanjiavo.get(0).getSpTag());
                                        mExpertLayoutView.setEnabled(false);
                                        mCancleRequestBtn.setVisibility(View.VISIBLE);
                                        break;
                                    case 3://申请失败
                                        mZhuanjiaRequestStatusView.setVisibility(View.VISIBLE);
                                        mZhuanjiaRequestStatusView.setText(R.string.shenhefailed);
                                        // Rejected: the row is enabled again, so the user can
                                        // submit a new application.
                                        mExpertLayoutView.setEnabled(true);
                                        break;
                                }
                            } else {
                                // No records means no application, so the page returns to its
                                // default: row enabled, status text and cancel button hidden. This
                                // is also the state reached after a successful cancellation if the
                                // server then returns an empty list.
                                mExpertLayoutView.setEnabled(true);
                                mZhuanjiaRequestStatusView.setVisibility(View.GONE);
                                mCancleRequestBtn.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                @Override
                public void finished() {
                }
            });
        }
    }

    private void setupView(View rootView, boolean islogin) {
        // All lookups and getters run inside this try. An exception, for instance from a null
        // getResult(), is printed and the remaining view updates are skipped.
        try {
            CircleImageView iconView = (CircleImageView) rootView.findViewById(R.id.iv_icon);
            TextView usernameView = (TextView) rootView.findViewById(com.code.crops.R.id.tv_username);
            TextView tipsView = (TextView) rootView.findViewById(R.id.tv_tips);
            if(!islogin){
                usernameView.setText(R.string.no_login_tips);
                tipsView.setVisibility(View.GONE);
            } else if (mMineInfoResultVo != null){
                if (!TextUtils.isEmpty(mMineInfoResultVo.getResult().getIcon())) {
                    boolean needPreUrl = false;
                    // An icon value starting with "/" is passed with needPreUrl set to true, and
                    // any other non-empty value with false. An empty icon leaves the image view
                    // untouched, and default_icon is passed as the loader's fallback drawable.
                    if (mMineInfoResultVo.getResult().getIcon().startsWith("/")) {
                        needPreUrl = true;
                    }
                    MyImageLoaderUtil.getInstance(getActivity()).disPlayImage(mMineInfoResultVo.getResult().getIcon(), iconView, R.drawable.default_icon, needPreUrl);
                }
                String nickname = mMineInfoResultVo.getResult().getNickName();
                // Falls back to the phone number when the nickname is null or empty.
                if(TextUtils.isEmpty(nickname)){
                    usernameView.setText("" + mMineInfoResultVo.getResult().getPhone());
                } else {
                    usernameView.setText(mMineInfoResultVo.getResult().getNickName());
                }
                tipsView.setVisibility(View.VISIBLE);
            } else {
                usernameView.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerEventBus() {
        // The isRegistered check keeps this hook from registering the same instance twice, which
        // EventBus rejects.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onDestroyView() {
        // Unregisters when the view is torn down, so no more events reach views that no longer
        // exist.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
    /**
     * EventBus calls this on the main thread for each UpdateSuccessInfoEvent. It reloads the
     * profile, using getView() as the root for setupView's lookups, and then reloads the expert
     * status.
     */
    public void onEventMainThread(UpdateSuccessInfoEvent event){
        getDatas(getView());
        getZhuanjiaStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle_request://取消成为专家
                cancleRequestZhuanjia();
                break;
            case R.id.ll_info:
                // This row checks login itself and opens the login screen explicitly. The other
                // protected rows call checkIsLoginAndStartLoginActivity and open their target only
                // when it returns true.
                if (MyApplication.getInstance().isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
                    startActivity(intent);
                } else {
                    IntentUtil.startLoginActivity(getActivity());
                }
                break;
            case R.id.rl_address:
                if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(getActivity())) {
                    Intent addressIntent = new Intent(getActivity(), AddressActivity.class);
                    startActivity(addressIntent);
                }
                break;
            case R.id.rl_expert:
                if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(getActivity())) {
                    Intent expertIntent = new Intent(getActivity(), RequestZhuanjiaActivity.class);
                    startActivity(expertIntent);
                }
                break;
            case R.id.rl_farm:
                if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(getActivity())) {
                    IntentUtil.startBaseFragmentContainActivity(getActivity(), "action_id_zhinengnongye", "");
                }
                break;
            case R.id.rl_farm_shop:
                // Opens without any login check, as does the settings row below.
                IntentUtil.startBaseFragmentContainActivity(getActivity(), "action_id_zhihuinongyezhan", getString(R.string.farm_shop));
                break;
            case R.id.rl_my_collect:
                if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(getActivity())) {
                    IntentUtil.startBaseFragmentContainActivity(getActivity(), "action_id_my_favorite", "");
                }
                break;
            case R.id.rl_pick_garden:
                if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(getActivity())) {
                    // These two rows build the container intent by hand, with an action_id extra
                    // and a title. The other container rows go through
                    // IntentUtil.startBaseFragmentContainActivity instead.
                    Intent intent = new Intent(getActivity(), BaseContainFragmentActivity.class);
                    intent.putExtra("action_id", "action_id_mine_zizhaiyuan");
                    intent.putExtra("title", getString(R.string.my_pick_garden));
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.rl_plant_garden:
                if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(getActivity())) {
                    Intent intentzizhongyuan = new Intent(getActivity(), BaseContainFragmentActivity.class);
                    intentzizhongyuan.putExtra("action_id", "action_id_mine_zizhongyuan");
                    intentzizhongyuan.putExtra("title", getString(R.string.my_plant_garden));
                    getActivity().startActivity(intentzizhongyuan);
                }
                break;
            case R.id.rl_sys_set:
                IntentUtil.startSettingActivity(getActivity());
                break;
            case R.id.rl_wodegouru:
                if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(getActivity())) {
                    IntentUtil.startBaseFragmentContainActivity(getActivity(), "action_id_wodemairu", "");
                }
                break;
            case R.id.rl_wodeshouchu:
                if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(getActivity())) {
                    IntentUtil.startBaseFragmentContainActivity(getActivity(), "action_id_wodeshouchu", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取消成为专家
     */
    private void cancleRequestZhuanjia(){
        // Posts with a null entity. On success the status is reloaded through getZhuanjiaStatus,
        // which resets the row and hides the button if the list comes back empty.
        NetHttpClient.post(getActivity(), "pbSpecialist/deleteMyself", null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)) {
                    showToast(R.string.service_error, Toast.LENGTH_SHORT);
                } else {
                    MyLogUtil.d("CouponsFragment", "取消专家返回=========" + response);
                    BaseResulttVo result = GsonService.parseJson(response, BaseResulttVo.class);;

                    // The status is reloaded rather than changing the views directly, so the
                    // server's answer decides the new display.
                    if (result != null && result.getSuccess()) {
                        // 完成以后刷新数据
                        getZhuanjiaStatus();
                    } else if (result != null) {
                        // A reply that cannot be parsed (null result) shows nothing, while a
                        // parsed failure shows the server's message.
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network failure only a toast is shown, and the status views keep their
                // current state.
                showToast(R.string.service_error, Toast.LENGTH_SHORT);
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

}
