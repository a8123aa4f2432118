/*
 * Drives subclasses through fixed hooks: onCreate opens the two preference stores, reads the
 * layout id and hands over the arguments; onViewCreated finds views and then sets listeners;
 * onActivityCreated runs last. When isTitleView() is true, the content goes inside a title layout
 * whose left and right buttons subclasses fill through setLeft1Btn and setRight1Btn. The class
 * also gives a toast, a loading dialog, and activity start and finish with an optional fade.
 */
package com.rennolix.tjp.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rennolix.tjp.R;
import com.rennolix.tjp.biyingniao.sp.v2.BynSpImp;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;

/**
 * Base of the app's screens: calls the abstract members in their order, and with isTitleView()
 * puts a title bar above the content.
 */
public abstract class BaseProjectFragment extends Fragment {

    protected BynSpImp bynSpImp;
    protected YzSpImp yzSpImp;
    protected Gson gson = new Gson();
    /**
     * Layout id taken once in onCreate and inflated in onCreateView, so setFragmentContentView
     * must return a valid layout before the view is made.
     */
    private int contentView;
    private ImageView left1Btn;
    private TextView right1Btn;
    private ProgressDialog loadingDialog;

    public abstract int setFragmentContentView();

    public abstract void post(Object object);

    public abstract void post();

    public abstract void onFragmentCreate();

    public abstract void findFragmentViewById(View view, Bundle savedInstanceState);

    public abstract void setFragmentListener();

    public abstract void onFragmentActivityCreated();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bynSpImp = BynSpImp.getInstance(getContext());
        yzSpImp = YzSpImp.getInstance(getContext());
        contentView = setFragmentContentView();
        // The arguments go to post(Object) before the no-argument post(), and both run before
        // onFragmentCreate; getArguments() is null when none were set.
        post(getArguments());
        post();
        onFragmentCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(contentView, container, false);
        if (!isTitleView()) {
            return content;
        }
        // The title layout must be a ViewGroup, and the content is appended after whatever it
        // already holds.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.base_title_fragment, container, false);
        // The two buttons are found only on this path, so setLeft1Btn and setRight1Btn throw
        // NullPointerException when isTitleView() is false or before the view exists.
        left1Btn = view.findViewById(R.id.left1Btn);
        right1Btn = view.findViewById(R.id.right1Btn);
        view.addView(content);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found before listeners are set, so setFragmentListener can use them.
        findFragmentViewById(view, savedInstanceState);
        setFragmentListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onFragmentActivityCreated();
    }

    protected boolean isTitleView() {
        return false;
    }

    protected boolean isIntentAnimation() {
        return false;
    }

    protected void setLeft1Btn(int resId, View.OnClickListener listener) {
        left1Btn.setImageResource(resId);
        left1Btn.setOnClickListener(listener);
    }

    protected void setRight1Btn(String text, View.OnClickListener listener) {
        right1Btn.setText(text);
        right1Btn.setOnClickListener(listener);
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showSweetDialogLoading(String msg) {
        // Only the latest dialog is kept, so showing twice leaves the first one without a
        // reference; dismissing before any show throws NullPointerException.
        loadingDialog = ProgressDialog.show(getActivity(), null, msg);
    }

    public void dismissSweetAlertLoadingDialog() {
        loadingDialog.dismiss();
    }

    public void jumpActivity(Intent intent) {
        startActivity(intent);
        animate();
    }

    public void finishActivity() {
        getActivity().finish();
        animate();
    }

    /**
     * Called right after startActivity or finish, where overridePendingTransition takes effect;
     * when isIntentAnimation() is false the default transition stays.
     */
    private void animate() {
        if (isIntentAnimation()) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
