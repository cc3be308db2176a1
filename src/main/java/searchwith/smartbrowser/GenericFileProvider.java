/*
 * Extends the support library FileProvider without adding any behavior.
 */
package searchwith.smartbrowser;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
    }
