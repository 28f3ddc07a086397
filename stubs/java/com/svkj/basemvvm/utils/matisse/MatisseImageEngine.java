// Stand-in for the maker's base library: the image engine handed to the image picker.
package com.svkj.basemvvm.utils.matisse;

import com.zhihu.matisse.engine.ImageEngine;

public class MatisseImageEngine implements ImageEngine {
}
