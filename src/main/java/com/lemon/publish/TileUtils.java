/*
 * Cuts a bitmap into a grid of equal cells numbered row by row, then builds bitmap lists for digit
 * strings by taking cells 0 to 9 from that grid. splitBitmap must run first, because
 * composeBitmaps only looks up the tiles it is given.
 */
package com.lemon.publish;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类名: TileUtils 
 * @描述: 用于图片重新组合
 */
public class TileUtils {
    /**
     * 
     *@类名: Tile 
     *@描述: 单个图片信息
     */
    public static class Tile {
        public int index = 0;
        public Bitmap bitmap = null;
    }

    /**
     * 
     * @方法名: splitBitmap 
     * @描述: 将Bitmap分为列数*行数张 
     * @返回值: List<Tile> 按行依次排列的图片列表
     */
    public static List<Tile> splitBitmap(Bitmap bitmap, int columnCount, int rowCount) {

        List<Tile> imgList = new ArrayList<Tile>(columnCount * rowCount);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Integer division drops leftover pixels. For example, 105 pixels across 10 columns gives
        // 10-pixel cells, and the last 5 pixels are never used. A column or row count of 0 throws
        // ArithmeticException.
        int cellWidth = bitmapWidth / columnCount;
        int cellHeight = bitmapHeight / rowCount;

        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                Tile tile = new Tile();
                // Row-major numbering: row 1, column 2 of a 10-column grid gets index 12.
                tile.index = i * columnCount + j;
                tile.bitmap = Bitmap.createBitmap(bitmap, j * cellWidth, i * cellHeight, cellWidth, cellHeight);
                imgList.add(tile);
            }
        }
        return imgList;
    }

    // 按字符串中的每个数字字符取出对应序号的图片，其他字符忽略
    public static List<Bitmap> composeBitmaps(String digits, List<Tile> tiles) {
    	// Each digit '0' to '9' picks the tile at that list position, so the list needs at least
    	// ten tiles once a digit 9 appears. The same Bitmap objects are added again, not copied.
    	// For example, "3-1" gives the bitmaps of tiles 3 and 1.
    	char[] chars = digits.toCharArray();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>(chars.length);
		for (int i = 0; i < chars.length; i++) {
			if(chars[i] == '0'){
				bitmaps.add(tiles.get(0).bitmap);
			}else if(chars[i] == '1'){
				bitmaps.add(tiles.get(1).bitmap);
			}else if(chars[i] == '2'){
				bitmaps.add(tiles.get(2).bitmap);
			}else if(chars[i] == '3'){
				bitmaps.add(tiles.get(3).bitmap);
			}else if(chars[i] == '4'){
				bitmaps.add(tiles.get(4).bitmap);
			}else if(chars[i] == '5'){
				bitmaps.add(tiles.get(5).bitmap);
			}else if(chars[i] == '6'){
				bitmaps.add(tiles.get(6).bitmap);
			}else if(chars[i] == '7'){
				bitmaps.add(tiles.get(7).bitmap);
			}else if(chars[i] == '8'){
				bitmaps.add(tiles.get(8).bitmap);
			}else if(chars[i] == '9'){
				bitmaps.add(tiles.get(9).bitmap);
			}
		}
		return bitmaps;
    }
}
