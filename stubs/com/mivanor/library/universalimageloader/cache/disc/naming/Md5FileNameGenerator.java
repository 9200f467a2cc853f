// Stand-in for the library's copy of Universal Image Loader's Md5FileNameGenerator; the served com.nostra13 generator.
package com.mivanor.library.universalimageloader.cache.disc.naming;

public class Md5FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}
