/*
 * Adapter for the risk list on the scan-finish screen. onBindViewHolder fills each row from a
 * RiskInfo, loads app icons from the cache or through IconLoadTask, and puts a RiskViewTag on the
 * ignore and delete buttons. The click listeners then call removeRisk, indexOfRisk and the two
 * snackbar helpers, and UndoRiskClickListener calls addRestoreList to put an ignored risk back.
 * Rows are matched by package name and path, not by object identity. The adapter's context must be
 * a TrojanscanfinishActivity, since it is cast to one when a risk is restored at the top.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.commonui.SnackbarEx;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.ViewUtils;

import java.util.LinkedList;
import java.util.List;

public final class RiskAdapter extends RecyclerView.Adapter {
    
    /**
     * Scratch value for the theme lookup in the constructor; only its resource id is kept.
     */
    private final TypedValue typedValue = new TypedValue();
    /**
     * Rows in display order, holding RiskInfo objects. The listeners read it directly for counts
     * and result messages.
     */
    List riskList;
    Context context;
    /**
     * Tap counters incremented by RetryIgnoreClickListener and DeleteRiskClickListener. This class
     * sets them only to zero, in the constructor.
     */
    int ignoreCount;
    int deleteCount;
    private int backgroundResId;
    
    /**
     * Each is one shared instance attached to every retry or undo snackbar. The row a tap belongs
     * to comes from the RiskViewTag on the action view, not from the listener.
     */
    public View.OnClickListener retryListener;
    public View.OnClickListener undoListener;
    
    public RiskAdapter(Context context)
    {
        riskList = new LinkedList();
        ignoreCount = 0;
        deleteCount = 0;
        retryListener = new IgnoreRiskClickListener(this);
        undoListener = new UndoRiskClickListener(this);
        // The selectable background is resolved from the theme once here and reused for every row
        // inflated in onCreateViewHolder.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, this.typedValue, true);
        this.backgroundResId = this.typedValue.resourceId;
        this.context = context;
    }
    
    /**
     * Shortens a name to fit the row's text area. The width is the display width minus the main
     * layout's left and right margins, twice the app info margin, the icon dimension, the checkbox
     * panel margin and 3 px. Example: a 1080 px display with those dimensions totalling 300 px
     * leaves 777 px. The text is measured with the text view's own paint.
     */
    private String ellipsizeName(String name, TextView textView, TextUtils.TruncateAt where)
    {
        int i = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        float f = i - context.getResources().getDimension(R.dimen.trojan_scanfinish_main_layout_left_margin) - context.getResources().getDimension(R.dimen.trojan_scanfinish_main_layout_right_margin) - 2.0F * context.getResources().getDimension(R.dimen.trojan_scan_finish_risk_item_app_info_layout_margin) - 
                context.getResources().getDimension(R.dimen.trojan_scanfinish_scan_image_height) - context.getResources().getDimension(R.dimen.trojan_scan_finish_checkbox_panel_Left_margin) - 3F;
        String str = (String)TextUtils.ellipsize(name, textView.getPaint(), f, where);
        Logger.traceEvent();
        return str;
    }

    @Override
    public final int getItemCount()
    {
        return this.riskList.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trojan_finishscan_risk_item_layout, parent, false);
        // Every inflated row gets the theme background resolved in the constructor.
        view.setBackgroundResource(this.backgroundResId);
        return new RiskViewHolder(parent.getContext(), view);
    }

    /**
     * <p><b>综述: </b>更新部分显示
     * <li><b>appname:</b>显示应用名，如果应用名为空显示包名
     * <li><b>应用图标:</b>DEFAULTDRAWABLE & LOADASYNCDRAWABLE
     * <li><b>风险等级:</b>低、高、恶意
     * <li><b>listener:</b>两个button设置诸如：忽略、卸载按钮监听器
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder rViewHolder, int i)
    {
        RiskViewHolder riskViewHolder = (RiskViewHolder)rViewHolder;
        Logger.traceEvent();
        // A null entry sets nothing, so a recycled row keeps whatever it showed at its last bind.
        RiskInfo risk = (RiskInfo)this.riskList.get(i);
        if(risk != null)
        {
            new StringBuilder("setRiskInfoUI risk name=").append(risk.name);
            Logger.traceEvent();
            
            if(risk.isApp)
            {
                // The default program icon is set first, so a recycled row does not keep another
                // app's icon while its own is loading or when no load is queued.
                riskViewHolder.logoView.setImageResource(R.drawable.ic_dusecurity_default_program_40);
                // App rows show the app name and fall back to the package name when the name is
                // null; both are cut at the end.
                if(risk.name != null)
                    riskViewHolder.pkgNameText.setText(ellipsizeName(risk.name, riskViewHolder.pkgNameText, TextUtils.TruncateAt.END));
                else
                    riskViewHolder.pkgNameText.setText(ellipsizeName(risk.pkgName, riskViewHolder.pkgNameText, TextUtils.TruncateAt.END));
                
                TrojanscanfinishActivity trojanscanfinishactivity = 
                        (TrojanscanfinishActivity)riskViewHolder.context;
                ImageView imageView = riskViewHolder.logoView;
                String pkgName = risk.pkgName; 
                Drawable drawable2 = ViewUtils.getCachedDrawable(
                        trojanscanfinishactivity.getApplicationContext(), pkgName);
                // A cached icon is applied at once. Otherwise a load is queued only when the list
                // is not scrolling; during a scroll the row keeps the default icon until it is
                // bound again. The tag is set first: IconApplyTask compares it with the package
                // name and drops icons meant for a row that has since been rebound.
                imageView.setTag(pkgName);
                if(drawable2 != null)
                {
                    imageView.setImageDrawable(drawable2);
                } else {
                    new StringBuilder("loadAsyncApkIncon mIsScrolling ").append(trojanscanfinishactivity.stateFlag);
                    Logger.traceEvent();
                    if(!trojanscanfinishactivity.stateFlag)
                    {
                        // 异步加载应用图标
                        trojanscanfinishactivity.threadPool.executeHighPriority(new IconLoadTask(trojanscanfinishactivity, pkgName, imageView));
                    }
                } 
            } else {
                // File risks show the path cut in the middle, so its start and its end both stay
                // visible.
                riskViewHolder.logoView.setImageResource(R.drawable.ic_dusecurity_default_apk_40);
                riskViewHolder.pkgNameText.setText(ellipsizeName(risk.path, riskViewHolder.pkgNameText, TextUtils.TruncateAt.MIDDLE));
            }

            // Visibility is reset on every bind because the default case hides the level for
            // unknown types, and the row may be recycled for a known one.
            riskViewHolder.levelText.setVisibility(View.VISIBLE);
            switch (risk.riskType) {
                case 2: // 低风险  
                    if (risk.isApp) {
                        riskViewHolder.levelText.setText(R.string.scan_result_page_danger_risk_level_low);
                    } else { 
                        riskViewHolder.levelText.setText(R.string.sdcard_scan_risk_level_low);
                    }
                    break;
                case 4: // 高风险
                    if (risk.isApp) {
                        riskViewHolder.levelText.setText(R.string.scan_result_page_danger_risk_level_high);
                    } else { 
                        riskViewHolder.levelText.setText(R.string.sdcard_scan_risk_level_high);
                    }
                    break;
                case 8: // 恶意风险
                    if (risk.isApp) {
                        riskViewHolder.levelText.setText(R.string.scan_result_page_danger_risk_level_vicious);
                    } else { 
                        riskViewHolder.levelText.setText(R.string.sdcard_scan_risk_level_vicious);
                    }
                    break;
                default:
                    riskViewHolder.levelText.setVisibility(View.GONE);
                    break;
            }
            // 从视图到对象的一个映射关系
            RiskViewTag retryViewTag = new RiskViewTag();
            // A new tag is made on each bind, so listeners see the risk and position from this
            // row's latest bind.
            retryViewTag.holder = riskViewHolder;
            retryViewTag.risk = risk;
            retryViewTag.restored = false;
            retryViewTag.position = i;
            if (risk.isApp) {
                riskViewHolder.ignoreText.setText(R.string.scan_result_page_danger_operator_ignore);
            } else {
                riskViewHolder.ignoreText.setText(R.string.sdcard_scan_operator_ignore);
            }
            riskViewHolder.ignoreButton.setTag(retryViewTag);
            // A fresh listener on each bind; it reads the risk from the button's tag at tap time.
            riskViewHolder.ignoreButton.setOnClickListener(new RetryIgnoreClickListener(this, riskViewHolder)); 
            
            // The delete tag leaves position and restored at their defaults;
            // DeleteRiskClickListener reads only its risk.
            RiskViewTag deleteViewTag = new RiskViewTag();
            deleteViewTag.holder = riskViewHolder;
            deleteViewTag.risk = risk;
            if (risk.isApp) {
                riskViewHolder.uninstallText.setText(context.getString(R.string.scan_result_page_danger_operator_delete));
            } else {
                riskViewHolder.uninstallText.setText(context.getString(R.string.sdcard_scan_operator_delete));
            }
            riskViewHolder.uninstallButton.setTag(deleteViewTag);
            riskViewHolder.uninstallButton.setOnClickListener(new DeleteRiskClickListener(this, risk, riskViewHolder));
        }
    }

    /**
     * Removes the first row that matches by package name and path and animates its removal. A risk
     * not in the list only logs.
     */
    public final void removeRisk(RiskInfo risk) {
        int i = indexOfRisk(risk);
        if(i != -1) {
            new StringBuilder("remove risk = ").append(risk.toString());
            Logger.traceEvent();
            riskList.remove(i);
            notifyItemRemoved(i); // 刷新数据项
        } else {
            Logger.traceEvent();
        }
    }

    /**
     * Linear search for the first entry whose package name and path both equal the given risk's;
     * returns -1 when none does. Example: with [(p1, /a), (p2, /b)] and a risk (p2, /b), index 0
     * differs and index 1 matches, giving 1. A risk (p2, /c) reaches the end and gives -1.
     */
    final int indexOfRisk(RiskInfo risk) {
        int i = riskList.size();
        int j = 0;
        do{
            if(j >= i)
                j = -1;
            else
            {
                RiskInfo risk_1 = (RiskInfo)riskList.get(j);
                String pkgName = risk_1.pkgName;
                String path = risk_1.path;
                if(!pkgName.equals(risk.pkgName) || !path.equals(risk.path))
                {
                    j++;                                    
                    continue;
                }
            }
            break;
        }while(true);
        return j;
    }

    // 忽略成功后显示可撤销的提示条
    final void addUndoSnackBarEx(Context context, View mainLayout, RiskViewTag tag) {
        new StringBuilder("addUndoSnackBarEx + riskName=").append(tag.risk.name);
        Logger.traceEvent();
        String text = tag.risk.isApp ? context.getString(R.string.scan_result_page_danger_opt_rst_text)
                : context.getString(R.string.sdcard_scan_opt_rst_text);
        String actionText = context.getString(R.string.scan_result_page_danger_operator_undo);
        SnackbarEx snackbar = SnackbarEx.make(mainLayout, text);
        // The tag on the action view is how the shared undoListener finds the risk and the
        // position to restore. The activity is set as the snackbar's callback.
        snackbar.layout.getActionView().setTag(tag);
        snackbar.setAction(actionText, undoListener);
        snackbar.callback = (TrojanscanfinishActivity) tag.holder.context;
        snackbar.show();
    }

    // 忽略失败后显示可重试的提示条
    final void addRetrySnackBarEx(RiskViewHolder holder, RiskViewTag tag) {
        new StringBuilder("addRetrySnackBarEx + riskName=").append(tag.risk.name);
        Logger.traceEvent();
        String text = tag.risk.isApp ? holder.context.getString(R.string.scan_result_page_danger_exception_ignore_failed)
                : holder.context.getString(R.string.sdcard_scan_ignore_failed);
        String actionText = holder.context.getString(R.string.virus_bd_retry_btn);
        SnackbarEx snackbar = SnackbarEx.make(holder.mainLayout, text);
        // The tag reaches the shared retryListener the same way.
        snackbar.layout.getActionView().setTag(tag);
        snackbar.setAction(actionText, retryListener);
        snackbar.show();
    }

    // 撤销忽略后把风险放回原来的位置，位置越界时放到末尾，负数时放到开头
    final void addRestoreList(int position, RiskInfo risk) {
        // A null risk inserts nothing and sends no notification.
        if (risk != null) {
            // Example with three rows: position 1 inserts at 1, position 5 at 3 (the end) and
            // position -2 at 0.
            int index = riskList.size();
            if (position <= index) {
                if (position < 0) {
                    index = 0;
                } else {
                    index = position;
                }
            }
            Logger.traceEvent();
            riskList.add(index, risk);
            notifyItemInserted(index);
            // Inserting at the top scrolls the list up so the restored row comes into view.
            if (index == 0) {
                ((TrojanscanfinishActivity) context).scrollListToTop();
            }
        }
    }
}
