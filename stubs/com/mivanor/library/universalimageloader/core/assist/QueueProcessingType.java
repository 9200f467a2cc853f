// Stand-in for the library's copy of Universal Image Loader's QueueProcessingType; mapped by name onto com.nostra13's.
package com.mivanor.library.universalimageloader.core.assist;

public enum QueueProcessingType {
	FIFO, LIFO
}
