/*
 * Robolectric tests of Utils' file helpers: recursive deletion, and the folder and names used for
 * saved pictures.
 */
package com.pelvania.cutpastephotoart.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void deleteFileEmptiesNestedFoldersFirst() throws Exception {
        File top = new File(RuntimeEnvironment.getApplication().getCacheDir(), "top");
        File inner = new File(top, "inner/deeper");
        inner.mkdirs();
        new File(top, "a.png").createNewFile();
        new File(inner, "b.png").createNewFile();

        // True once the whole tree is gone; false for a path already deleted, and for null.
        assertTrue(Utils.deleteFile(top));
        assertFalse(top.exists());
        assertFalse(Utils.deleteFile(top));
        assertFalse(Utils.deleteFile(null));
    }

    @Test
    public void savedNamesAreFourteenDigitsInTheProjectFolder() {
        // The test expects the project folder to exist once getPath has returned.
        File saved = new File(Utils.getPath());

        assertEquals(new File(Utils.project_dir), saved.getParentFile());
        assertTrue(saved.getParentFile().isDirectory());
        assertTrue(saved.getName().matches(Utils.IMAGE_NAME_PATTERN));
        // The temp name follows the same pattern; its folder is not checked.
        assertTrue(new File(Utils.getTempPath()).getName().matches(Utils.IMAGE_NAME_PATTERN));
    }
}
