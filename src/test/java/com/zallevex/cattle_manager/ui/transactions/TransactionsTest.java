/*
 * Robolectric tests of income entry and of the transactions screen. form() opens
 * CreateIncomeActivity with a given intent, settles it and returns its first fragment. It chooses
 * the income type by spinner position (1 milk, 3 category, 4 other) and picks a date, unless given
 * -1, which keeps an edited record's loaded values. Each test fills the form, saves through the
 * menu_save item and reads the stored row back with only(), which queries IncomeAdapter by type
 * with no period. listsFilterPrintAndDelete adds an expense straight through ExpenseAdapter, then
 * works both tabs: filters, PDF print, and opening and deleting a row.
 */
package com.zallevex.cattle_manager.ui.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.zallevex.cattle_manager.MediaStoreFiles;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.Records;
import com.zallevex.cattle_manager.Screens;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.ExpenseAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import farm.records.Expense;

@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    private final IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();

    @Before
    public void setUp() {
        // timestamp is a static field, set to 0 before every test so each starts from the same
        // value.
        WalletApplication.timestamp = 0;
    }

    private CreateIncomeFragment form(Intent intent, int type) {
        CreateIncomeActivity activity = Robolectric.buildActivity(CreateIncomeActivity.class, intent).setup().get();
        Screens.layout(activity.getWindow().getDecorView());
        Screens.settle();
        // The form is the first fragment of CreateIncomeActivity; the tests read and write its
        // fields directly.
        CreateIncomeFragment form = (CreateIncomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Type and date are set only when type is 0 or more. incomeIsEdited passes -1 so the
        // record loaded from incomeUid keeps its own type and date.
        if (type >= 0) {
            form.incomeType.setSelection(type);
            Screens.settle();
            Screens.pickDate(form.date, 2024, 2, 1);
        }
        return form;
    }

    /**
     * Null bounds mean no period filter. The cursor is moved to its first row so callers can read
     * columns at once, which is the one income a test saved of that type.
     */
    private Cursor only(String type) {
        Cursor cursor = incomeAdapter.fetchAllRecordsByTypeAndPeriod(type, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void milkIncomeIsPricedFromSettings() {
        WalletApplication.setStringPreference(R.string.key_cost_per_litre, "0.5");
        CreateIncomeFragment form = form(new Intent(), 1);
        form.milkQuantity.setText("100");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // 100 litres at the key_cost_per_litre price of 0.5 must store an amount of 50, although
        // the test never types an amount.
        assertEquals(50, only("MILK").getDouble(only("MILK").getColumnIndexOrThrow("amount")), 0);
    }

    @Test
    public void categoryIncomeUnderANewCategory() {
        // Position 3 is the category income. addCategoryBtn opens a dialog whose first text field
        // takes the new name. Confirming it must create "Calves sold" and leave it chosen, since
        // the saved income's category_id is expected to resolve to that name.
        CreateIncomeFragment form = form(new Intent(), 3);
        form.addCategoryBtn.performClick();
        Screens.views(Screens.dialogView(), EditText.class).get(0).setText("Calves sold");
        Screens.confirm();
        form.quantity.setText("2");
        form.amount.setText("300");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        Cursor income = only("CATEGORY");
        assertEquals(300, income.getDouble(income.getColumnIndexOrThrow("amount")), 0);
        Cursor category = incomeAdapter.fetchCategoryIncomesSheet(null, null);
        category.moveToFirst();
        assertEquals("Calves sold", com.zallevex.cattle_manager.db.adapter.IncomeCategoryAdapter.getInstance()
                .buildModelInstance(com.zallevex.cattle_manager.db.adapter.IncomeCategoryAdapter.getInstance().getIncomeCategory(category.getString(category.getColumnIndexOrThrow("category_id")))).getName());
    }

    @Test
    public void otherIncomeNeedsAnAmount() {
        // A first save with only a name must be refused with title_fill_required. Once the amount
        // is set, the same form saves, and the OTHER row carries the name.
        CreateIncomeFragment form = form(new Intent(), 4);
        form.name.setText("Manure");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertEquals(form.getString(R.string.title_fill_required), ShadowToast.getTextOfLatestToast());
        form.amount.setText("12");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertEquals("Manure", only("OTHER").getString(only("OTHER").getColumnIndexOrThrow("name")));
    }

    @Test
    public void newIncomeFromTheIncomeTab() {
        ActivityController<TransactionsActivity> screen = Robolectric.buildActivity(TransactionsActivity.class).setup();
        View newIncome = screen.get().findViewById(R.id.fab_new_farm_item);
        assertTrue(newIncome.isShown());
        // The floating button on the income tab starts CreateIncomeActivity; form() receives the
        // started intent and fills the form it opens. The date form() picked is then replaced by
        // Records.daysAgo(0).
        newIncome.performClick();
        CreateIncomeFragment form = form(shadowOf(screen.get()).getNextStartedActivity(), 4);
        form.date.setText(Records.daysAgo(0));
        form.name.setText("Manure");
        form.amount.setText("12");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // The screen is paused, stopped, restarted and resumed as when coming back from the form,
        // and its income list must then show the one new row.
        screen.pause().stop().restart().resume();
        Screens.settle();
        IncomeFragment incomes = (IncomeFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, incomes.mRecyclerView.getAdapter().getItemCount());
        ((ViewPager) screen.get().findViewById(R.id.pager)).setCurrentItem(1);
        // On the pager's second page, the new-income button must be hidden.
        assertFalse(newIncome.isShown());
    }

    @Test
    public void incomeIsEdited() {
        CreateIncomeFragment form = form(new Intent(), 4);
        form.name.setText("Manure");
        form.amount.setText("12");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // The saved row's uid goes in the incomeUid extra to reopen the form for editing. The form
        // must show the stored name, and after saving 15 the first OTHER row must read 15.
        String uid = only("OTHER").getString(only("OTHER").getColumnIndexOrThrow("uid"));
        form = form(new Intent().putExtra("incomeUid", uid), -1);
        assertEquals("Manure", form.name.getText().toString());
        form.amount.setText("15");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertEquals(15, only("OTHER").getDouble(only("OTHER").getColumnIndexOrThrow("amount")), 0);
    }

    @Test
    public void listsFilterPrintAndDelete() throws Exception {
        // MediaStoreFiles.install runs before anything is printed; lastPdfText later gives the
        // text of the printed PDF.
        MediaStoreFiles.install();
        WalletApplication.setAdsDisabled(true);
        CreateIncomeFragment income = form(new Intent(), 4);
        income.name.setText("Manure");
        income.amount.setText("12");
        income.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // The expense goes straight into ExpenseAdapter through insertOrUpdate, with uid x1 and
        // the date Records.daysAgo(1), without using a form.
        Expense expense = new Expense();
        expense.setUid("x1");
        expense.setType("OTHER");
        expense.setName("Salt lick");
        expense.setAmount(7.5);
        expense.setDate(Records.daysAgo(1));
        ExpenseAdapter.getInstance().insertOrUpdate(Collections.singletonList(expense));

        TransactionsActivity activity = Robolectric.buildActivity(TransactionsActivity.class).setup().get();
        Screens.settle();
        IncomeFragment incomes = (IncomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // group_by_all must list the one income. The milk filter must then empty the list, since
        // that income is of type OTHER, and all_incomes brings it back before printing.
        incomes.onOptionsItemSelected(new RoboMenuItem(R.id.group_by_all));
        Screens.settle();
        assertEquals(1, incomes.mRecyclerView.getAdapter().getItemCount());
        incomes.onOptionsItemSelected(new RoboMenuItem(R.id.milk));
        Screens.settle();
        assertEquals(0, incomes.mRecyclerView.getAdapter().getItemCount());
        incomes.onOptionsItemSelected(new RoboMenuItem(R.id.all_incomes));
        Screens.settle();
        incomes.onOptionsItemSelected(new RoboMenuItem(R.id.print_pdf));
        assertTrue(MediaStoreFiles.lastPdfText().contains("Manure"));
        // Clicking row 0 must start CreateIncomeActivity. The row's delete button and the confirm
        // dialog must then remove the income, so the count with an empty type and no period is
        // expected to be 0.
        Screens.row(incomes.mRecyclerView, 0).itemView.performClick();
        assertEquals(CreateIncomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Screens.row(incomes.mRecyclerView, 0).itemView.findViewById(R.id.delete_button).performClick();
        Screens.confirm();
        Screens.settle();
        assertEquals(0, incomeAdapter.fetchAllRecordsByTypeAndPeriod("", null, null).getCount());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        Screens.settle();
        // Once the pager is on page 1, the second fragment is the expense list. It must hold x1
        // and print its name.
        ExpenseFragment expenses = (ExpenseFragment) activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals(1, expenses.mRecyclerView.getAdapter().getItemCount());
        expenses.onOptionsItemSelected(new RoboMenuItem(R.id.print_pdf));
        assertTrue(MediaStoreFiles.lastPdfText().contains("Salt lick"));
    }
}
