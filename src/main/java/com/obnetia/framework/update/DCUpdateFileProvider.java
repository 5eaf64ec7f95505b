/*
 * Subclass of the androidx FileProvider that adds nothing and inherits all of its behaviour.
 */
package com.obnetia.framework.update;

import androidx.core.content.FileProvider;

public class DCUpdateFileProvider extends FileProvider
{

}
