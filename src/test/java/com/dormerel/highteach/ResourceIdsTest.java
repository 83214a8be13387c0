/*
 * Checks the hand-written R constants against the resource table Robolectric loads. Every nested
 * class of R is walked by reflection, and any field whose id resolves must name that same type and
 * field. A second test pins blocks that code reaches by adding an index to a base id, so that each
 * index lands on the resource it must.
 */
package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.renvonor.englishsenior.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * R.java is written by hand; every constant whose resource the project defines must resolve to
 * a resource of its own name, and the blocks the code reaches by "first id + offset" must hold.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyDefinedConstantResolvesToItsOwnName() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field field : type.getDeclaredFields()) {
				String name;
				try {
					// getInt(null) works because R fields are static; ids the table does not know
					// are skipped, so only defined resources are counted.
					name = res.getResourceName(field.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue;
				}
				// The expected name is built from the nested class name, such as drawable, plus
				// the field name.
				assertEquals("com.renvonor.englishsenior:" + type.getSimpleName() + "/" + field.getName(), name);
				checked++;
			}
		}
		// Keeps the test from passing when nearly every lookup is skipped, for example if
		// resources failed to load.
		assertTrue(checked > 500);
	}

	@Test
	public void offsetBlocksHoldConsecutiveResources() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Each base id plus its offset must resolve to the named entry, so renumbering or
		// reordering that block fails here.
		assertEquals("com.renvonor.englishsenior:drawable/book_wys_new04", res.getResourceName(2131230893 + 3));
		assertEquals("com.renvonor.englishsenior:array/unitNameArray_njb_new07", res.getResourceName(2130903679 + 6));
		assertEquals("com.renvonor.englishsenior:raw/unit_text02_03", res.getResourceName(R.raw.unit_text02_00 + 3));
		assertEquals("com.renvonor.englishsenior:raw/xunlian_unit_text_new06_09", res.getResourceName(R.raw.xunlian_unit_text_new06_00 + 9));
	}
}
