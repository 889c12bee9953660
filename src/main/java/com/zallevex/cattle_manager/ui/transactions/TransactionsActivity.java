package com.zallevex.cattle_manager.ui.transactions;

import androidx.fragment.app.Fragment;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.ui.util.TabsActivity;

/**
 * Income and expenses as tabs.
 */
public class TransactionsActivity extends TabsActivity {

    @Override
    protected int getTitleResId() {
        return R.string.home_transactions;
    }

    @Override
    protected Fragment createTab(int position) {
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
