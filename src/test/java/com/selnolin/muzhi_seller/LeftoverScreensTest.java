/*
 * Robolectric tests for screens the tests below otherwise never reach: two list adapters, the
 * delivery manager, the shop field and detail editors, the product detail and the address editor.
 * open() builds each screen from an Intent with its extras and runs it through setup(). titled()
 * then checks the shared title bar. Each test stands alone and shares no state with the others.
 */
package com.selnolin.muzhi_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import com.selnolin.adapter.BusinessAdapter;
import com.selnolin.adapter.DianpuAdapter;
import com.selnolin.model.BusinessData;
import com.selnolin.model.DianPuData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeftoverScreensTest {

	/**
	 * Sets the Intent's component to c so that the test's extras reach the screen, and setup()
	 * takes it through create, start and resume. The screen is returned with its views already
	 * inflated.
	 */
	static <T extends BaseActivity> T open(Class<T> c, Intent extras) {
		return Robolectric.buildActivity(c, extras.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/** The title bar shows title and right; the right button closes the screen. */
	static void titled(BaseActivity a, String title, String right) {
		assertEquals(title, a.tvTitle.getText().toString());
		// A hidden right button compares as null, so callers pass null for screens whose title bar
		// has no right action.
		assertEquals(right, a.tvRight.getVisibility() == View.VISIBLE ? a.tvRight.getText().toString() : null);
		if (right != null) {
			// The click runs last because it finishes the screen, so no further check on a can
			// rely on it afterwards.
			a.tvRight.performClick();
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void theShopAndCategoryAdaptersHaveOneRowForEachEntry() {
		List<DianPuData> shops = Arrays.asList(new DianPuData(), new DianPuData(), new DianPuData());
		DianpuAdapter rows = new DianpuAdapter(RuntimeEnvironment.getApplication(), shops);
		assertEquals(3, rows.getCount());
		// getItem(getCount() - 1) must return the same instance as the input's last entry, here
		// index 2 of 3 and index 1 of 2. That shows the adapter keeps the caller's list order.
		assertSame(shops.get(2), rows.getItem(rows.getCount() - 1));
		List<BusinessData> types = Arrays.asList(new BusinessData(), new BusinessData());
		BusinessAdapter cells = new BusinessAdapter(RuntimeEnvironment.getApplication(), types);
		assertEquals(2, cells.getCount());
		assertSame(types.get(1), cells.getItem(cells.getCount() - 1));
	}

	@Test
	public void theScreensNothingStartsOpenWithTheirLayouts() {
		PeisongManagerActivity p = open(PeisongManagerActivity.class, new Intent());
		assertEquals(0, ((ListView) p.findViewById(R.id.lv_peisong_manager_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, p.findViewById(R.id.btn_peisong_manager_ok).getVisibility());
		// A freshly opened delivery manager has an empty list but still shows its OK button, and
		// it has no right title button.
		titled(p, "配送管理", null);

		DianPuInfoEditActivity i = open(DianPuInfoEditActivity.class, new Intent().putExtra("title", "店铺名称"));
		assertTrue(i.findViewById(R.id.et_dianpu_info_edit) instanceof EditText);
		titled(i, "店铺名称", "保存");

		DianPuXiangQingEditActivity x = open(DianPuXiangQingEditActivity.class, new Intent());
		assertTrue(x.findViewById(R.id.et_dianpu_xiangqing_content) instanceof EditText);
		assertTrue(x.findViewById(R.id.gv_dianpu_xiangqing_list) instanceof GridView);
		titled(x, "店铺详情", "提交");

		titled(open(ProductDetailActivity.class, new Intent()), "", null);

		// Both modes share the input fields. With isAdd true the delete bar is INVISIBLE (it keeps
		// its space) and the save button closes the screen. With isAdd false the bar is VISIBLE
		// and its delete button closes the screen.
		for (boolean isAdd : new boolean[] { true, false }) {
			EditAddressActivity e = open(EditAddressActivity.class, new Intent().putExtra("isAdd", isAdd));
			for (int id : new int[] { R.id.et_edit_address_name, R.id.et_edit_address_addr, R.id.et_edit_address_phone,
					R.id.iv_edit_address_ndelete, R.id.iv_edit_address_ddelete, R.id.iv_edit_address_tdelete,
					R.id.rg_edit_address_gender, R.id.tv_edit_address_qu })
				assertEquals(View.VISIBLE, e.findViewById(id).getVisibility());
			assertEquals(isAdd ? View.INVISIBLE : View.VISIBLE, e.findViewById(R.id.ll_edit_address_delete).getVisibility());
			if (!isAdd) {
				e.findViewById(R.id.btn_edit_address_delete).performClick();
				assertTrue(e.isFinishing());
			} else
				titled(e, "编辑地址", "保存");
		}
	}
}
