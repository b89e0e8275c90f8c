/*
 * Checks under Robolectric that each field of the app's and the library's R classes whose id the
 * built resource table knows resolves back to that same type and field name under the app's
 * package. Ids the table lacks are skipped.
 */
package com.evrinia.funny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/**
 * The built resource table must give each resource the id that the hand-written R classes give its name.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyBuiltResourceHasTheIdOfItsRName() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> r : new Class<?>[] { com.evrinia.funny.R.class, com.lib.quamelia.R.class }) {
			for (Class<?> type : r.getDeclaredClasses()) {
				// Fields under styleable include int arrays that getInt cannot read, and its int
				// fields are attribute indexes, not resource ids.
				if (type.getSimpleName().equals("styleable")) {
					continue;
				}
				for (Field field : type.getFields()) {
					int id = field.getInt(null);
					String name;
					try {
						name = res.getResourceName(id);
					} catch (Resources.NotFoundException notBuilt) {
						continue;
					}
					// Style names hold '.' where R.java's field names hold '_'.
					assertEquals(r.getName() + "." + type.getSimpleName() + "." + field.getName(),
							"com.evrinia.funny:" + type.getSimpleName() + "/" + field.getName(),
							name.substring(0, name.indexOf('/') + 1) + name.substring(name.indexOf('/') + 1).replace('.', '_'));
					checked++;
				}
			}
		}
		// The count keeps the test from passing when nearly every id is skipped as unbuilt.
		assertTrue(checked > 50);
	}
}
