/*
 * Shows the ignored risk items in a RecyclerView and removes a row once its item stops being
 * ignored. onCreate fills IgnoreListAdapter's items map and visibleKeys list from
 * getRisksByType(listLimit). It then shows either the list or the empty view. Removals arrive as
 * message 1, from IgnoreScanListener or a row's CancelIgnoreResultHandler, and handleMessage drops
 * the row by its ignoreDate. When the slide animation ends, IgnoreAnimatorListener sends message 2
 * and updateView re-evaluates the count. Every change to the adapter's data here holds the
 * adapter's items map as the lock.
 */
package com.baidu.dusecurity.module.antivirus.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.a.SingleInstanceActivity;
import com.baidu.dusecurity.module.antivirus.model.AbstractRiskItem;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.module.trojan.view.anima.SlideAnimator;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.MessageListener;
import com.baidu.dusecurity.util.WeakHandler;

import java.util.List;

public class AntivirusIgnoreListActivity extends SingleInstanceActivity
        implements MessageListener {
    
    /**
     * Package-private so CancelIgnoreClickListener and IgnoreAnimatorListener can reference it.
     */
    static final String LOG_TAG = AntivirusIgnoreListActivity.class.getSimpleName();

    private RecyclerView ignoreRecyclerView;

    private IgnoreListAdapter adapter;
    private AntivirusModel scanManager;

    private LinearLayout emptyView;

    /**
     * Used only as the argument to getRisksByType in onCreate.
     */
    private int listLimit = 12;

    // Handlers
    private AbstractRiskItem scanListener;

    /**
     * Package-private because IgnoreScanListener, CancelIgnoreResultHandler and
     * IgnoreAnimatorListener send messages 1 and 2 through it.
     */
    Handler messageHandler;
    private RecyclerView.ItemAnimator.ItemAnimatorFinishedListener animatorListener;

    /**
     * The listeners and the handler are built at construction, so they already exist when onCreate
     * hands scanListener to the model.
     */
    public AntivirusIgnoreListActivity() {
        super();
        scanListener = new IgnoreScanListener(this);
        messageHandler = new WeakHandler(this);
        animatorListener = new IgnoreAnimatorListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus_ignore_list);
        scanManager = (AntivirusModel) AntivirusModelFactory
                .getScanModel(getApplicationContext());
        // onDestroy passes this same scanListener to clearRisk, so the two calls have to stay
        // paired.
        scanManager.addRisk(scanListener);
        emptyView = (LinearLayout) findViewById(R.id.no_ignore_content);

        LinearLayout backBtn = (LinearLayout) findViewById(R.id.ignore_list_back_icon);
        backBtn.setOnClickListener(new BackClickListener(this));

        ignoreRecyclerView = (RecyclerView) findViewById(R.id.ignoe_list_recycler_view);
        
        ignoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // add the item decoration
        ignoreRecyclerView.addItemDecoration(new ItemSpacingDecoration(this));

        adapter = new IgnoreListAdapter(this, ignoreRecyclerView);
        ignoreRecyclerView.setAdapter(adapter);
        ignoreRecyclerView.setItemAnimator(new SlideAnimator());

        // fill the adapter with the persistent ignored items
        IgnoreListAdapter listAdapter = adapter;
        // Reaches the model through the adapter's activity field, which is this activity;
        // listLimit (12) is the only argument.
        List list = listAdapter.activity.scanManager.getRisksByType(listAdapter.activity.listLimit);
        // Clearing first means no earlier rows survive. visibleKeys is copied from the map's key
        // set, so it follows the comparator's order, largest ignoreDate first: dates 100, 300 and
        // 200 become keys 300, 200, 100. Two items with the same ignoreDate share one key, and
        // only the later put survives.
        synchronized (listAdapter.items) {
            listAdapter.items.clear();
            listAdapter.visibleKeys.clear();
            // A null list leaves both structures empty, so updateView shows emptyView.
            if (list != null) {
                for (RiskInfo it : (List<RiskInfo>) list) {
                    listAdapter.items.put(it.ignoreDate, it);
                }
                listAdapter.visibleKeys.addAll(listAdapter.items.keySet());
            }
        }
        adapter.notifyDataSetChanged();
        updateView();        
    }

    /**
     * When done loading items, update the view.
     */
    private void updateView() {
        // Locks the activity, not the items map; getItemCount takes the items lock itself. A count
        // of 0 hides the list and shows emptyView, and any positive count does the reverse.
        synchronized (this) {
            int count = adapter.getItemCount();
            new StringBuilder("updateView: mAdapter.getItemCount() = ").append(count).append("Start!");
            Logger.trace();
            if (count > 0) {
                emptyView.setVisibility(View.GONE);
                ignoreRecyclerView.setVisibility(View.VISIBLE);
            } else {
                ignoreRecyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            new StringBuilder("updateView: mAdapter.getItemCount() = ").append(count).append("End!");
            Logger.trace();
        }
    }

    /**
     * HANDLE MESSAGE WHICH IS SENT BY OTHER THREAD.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // The index is read before the key is removed, because notifyItemRemoved needs the
        // position the row had. indexOf gives -1 when the key is already gone, for example on a
        // repeated message for the same item, and then nothing changes.
        case 1:
            RiskInfo ri = (RiskInfo) msg.obj;
            IgnoreListAdapter listAdapter = adapter;
            synchronized (listAdapter.items) {
                if (ri != null) {
                    int index = listAdapter.visibleKeys.indexOf(ri.ignoreDate);
                    if (index >= 0 && index < listAdapter.visibleKeys.size()) {
                        // Boxing to Long selects the remove(Object) overloads, so the key is
                        // removed by value and never read as a list position.
                        listAdapter.items.remove(Long.valueOf(ri.ignoreDate));
                        listAdapter.visibleKeys.remove(Long.valueOf(ri.ignoreDate));
                        listAdapter.notifyItemRemoved(index);
                    }
                }
            }
            // While the removal animates the listener waits for its end. Its callback posts message
            // 2, so updateView rechecks the count after the removal.
            ignoreRecyclerView.getItemAnimator().isRunning(animatorListener);
            break;
        case 2:
            updateView();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Undoes the addRisk from onCreate, then empties the map and the key list together under
        // the same lock.
        scanManager.clearRisk(scanListener);
        IgnoreListAdapter listAdapter = adapter;
        synchronized (listAdapter.items) {
            listAdapter.items.clear();
            listAdapter.visibleKeys.clear();
            listAdapter.notifyDataSetChanged();
        }
    }

}
