/*
 * Gives TabsActivity two tabs, incomes at position 0 and expenses at position 1, and supplies the
 * screen title, the tab titles and each tab's menu resource. The floating button, labelled for a
 * new income, opens CreateIncomeActivity and is visible only while the income tab is current.
 */
package com.zallevex.cattle_manager.ui.transactions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.ui.util.TabsActivity;

/**
 * Income and expenses as tabs.
 */
public class TransactionsActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The income tab opens a new income; expenses have no form of their own.
        ExtendedFloatingActionButton newRecord = findViewById(R.id.fab_new_farm_item);
        newRecord.setText(R.string.title_activity_new_income);
        newRecord.setOnClickListener(v -> startActivity(new Intent(this, CreateIncomeActivity.class)));
        // onPageSelected fires only on later page changes, so the starting visibility is set here
        // from the current item.
        newRecord.setVisibility(pager.getCurrentItem() == 0 ? View.VISIBLE : View.GONE);
        // super.onCreate has already set pager, so it is non-null here. This listener runs
        // alongside the base class's menu-refresh listener.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                newRecord.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.home_transactions;
    }

    @Override
    protected Fragment createTab(int position) {
        // Every position other than 0 gives the expense tab; the pager asks only for positions 0
        // and 1.
        return position == 0 ? new IncomeFragment() : new ExpenseFragment();
    }

    @Override
    protected int getTabTitle(int position) {
        return position == 0 ? R.string.income : R.string.Expense;
    }

    @Override
    protected int getTabMenu(int position) {
        return position == 0 ? R.menu.income_actions : R.menu.expense_actions;
    }
}
