/*
 * Orders ZipEntry objects by String.compareTo on their names, which is case-sensitive, so "B.SF"
 * sorts before "a.SF".
 */
package com.baidu.dusecurity.util.appmanager;

import java.util.Comparator;
import java.util.zip.ZipEntry;

/**
 * ZipEntry名称比较器
 */
final class ZipEntryNameComparator implements Comparator {

	ZipEntryNameComparator() {
		super();
	}

	@Override
	public int compare(Object o1, Object o2) {
		ZipEntry z1 = (ZipEntry) o1;
		ZipEntry z2 = (ZipEntry) o2;
		return z1.getName().compareTo(z2.getName());
	}

}
