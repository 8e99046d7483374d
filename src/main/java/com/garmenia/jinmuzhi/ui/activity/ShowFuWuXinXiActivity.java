/*
 * Hosts a new ShowFuWuFragment in the R.id.layout container below a title bar that reads 服务信息,
 * with its right button hidden and its left button acting as back.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.and.base.BaseFragmentActivity;
import com.garmenia.jinmuzhi.ui.fragment.ShowFuWuFragment;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

public class ShowFuWuXinXiActivity extends BaseFragmentActivity {
    TitleBarView chinese_book_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_ziliao_zhanshi);
        initView();
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        // replace swaps out whatever the container holds. Because this runs on every onCreate, a
        // fragment the system restored after recreation is replaced by a fresh one.
        transaction.replace(R.id.layout,new ShowFuWuFragment()).commit();
    }

    /**
     * Left empty; the title bar is set up in initView instead.
     */
    @Override
    protected void initTitleView() {

    }

    @Override
    protected void initView() {
        chinese_book_head=(TitleBarView)findViewById(R.id.chinese_book_head);
        chinese_book_head.getRightBtn().setVisibility(View.GONE);
        chinese_book_head.getCenterTitle().setText("服务信息");
        chinese_book_head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void click(View view) {

    }
}
