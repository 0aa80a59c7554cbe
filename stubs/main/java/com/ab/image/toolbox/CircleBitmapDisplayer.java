// Stand-in for AndBase's CircleBitmapDisplayer: Universal Image Loader's own circle displayer does the work.
package com.ab.image.toolbox;

public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
