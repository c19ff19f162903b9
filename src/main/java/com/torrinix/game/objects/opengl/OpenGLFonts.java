/*
 * Builds a static registry of bitmap fonts keyed by their image file names, where each font is
 * described by one rectangle per character inside its image. initFonts has to run before get,
 * because only the init methods fill the map and a lookup on an empty HashMap returns null. Each
 * init method builds a map from a one-character string to {x, y, width, -height}, either written
 * out by hand or derived from a list of boundary x positions through calculateMap or
 * calculateMap2. It then wraps that map in an OpenGLFont together with the file name and the
 * shared value 42.67f, and stores it. Calling initFonts again replaces every entry with new
 * objects.
 */
package com.torrinix.game.objects.opengl;

import java.util.HashMap;
import java.util.Map;

public class OpenGLFonts {
    /**
     * Each constant is both the image file name handed to OpenGLFont and the key under which the
     * font is stored and later looked up through get.
     */
    public static final String FONT_DIGITEK_WHITE = "font_DigitekWhite20.png";

    public static final String FONT_CALIBRI_WHITE = "font_calibri_white_32.png";
    public static final String FONT_CALIBRI_BLUE = "font_calibri_blue_32.png";
    public static final String FONT_OUTLINE_BROWN = "font_outline_brown.png";
    public static final String FONT_WOODEBOX = "font_woodebox.png";
    public static final String FONT_VERDANA_WHITE = "font_verdana.png";
    public static final String FONT_SCIFI_WHITE = "font_scifi.png";
    public static final String FONT_LUZ_WHITE = "font_luz_white.png";
    public static final String FONT_LUZ_WHITE_DISABLED = "font_luz_white_disabled.png";
    public static final String FONT_LUZ_YELLOW = "font_luz_yellow.png";
    public static final String FONT_LUZ_RED = "font_luz_red.png";
    public static final String FONT_SQUARE_BLUE = "font_square_blue.png";
    public static final String FONT_SQUARE_RED = "font_square_red.png";
    public static final String FONT_SQUARE_GREEN = "font_square_green.png";
    public static final String FONT_SQUARE_BLACK = "font_square_black.png";
    public static final String FONT_SQUARE_WHITE = "font_square_white.png";
    public static final String FONT_BITSTREAM_BLACK = "font_bitstream.png";
    public static final String FONT_BITSTREAM_WHITE = "font_bitstream_white.png";
    /**
     * Static and shared by every caller; it is written only by the init methods and read only by
     * get, with no synchronization around either.
     */
    private static Map<String, OpenGLFont> fonts = new HashMap<String, OpenGLFont>();

    /**
     * Every call below writes different keys, so their order does not change the result;
     * initBitstream is the one call that stores two fonts.
     */
    public static void initFonts(){
        initDigitekWhite();
        initCalibriWhite();
        initCalibriBlue();
        initOutlineBrown();
        initWoodebox();
        initVerdana();
        initScifi();
        initLuzWhite();
        initLuzWhiteDisabled();
        initLuzYellow();
        initLuzRed();
        initSquareBlue();
        initSquareRed();
        initSquareGreen();
        initSquareBlack();
        initSquareWhite();
        initBitstream();
    }

    /**
     * Characters sit side by side in one row of the image, so stringIndices holds the left edge of
     * each character plus one closing edge and needs string.length()+1 entries; a shorter array
     * throws ArrayIndexOutOfBoundsException. Width is the gap to the next edge: in Calibri white,
     * "A" gets {0,32,18,-32} and "B" gets {18,32,17,-32}. A repeated character keeps its last
     * rectangle, and an empty string yields an empty map.
     */
    private static Map<String, int[]> calculateMap(String string, int[] stringIndices, int height){
        Map<String, int[]> retMap = new HashMap<String, int[]>();
        for(int i=0;i<string.length();i++){
            // The y entry is set to height and the last entry to -height, the same X Y W -H layout
            // that initDigitekWhite spells out by hand.
            int[] vals = new int[]{stringIndices[i],height,stringIndices[i+1]-stringIndices[i],-height};
            retMap.put(""+string.charAt(i), vals);
        }
        return retMap;
    }

    /**
     * Works like calculateMap but trims spacing pixels from the left of every cell, so x moves
     * right by spacing and width shrinks by the same amount. In Luz white, "A" becomes {3+4, 32,
     * 33-3-4, -32} = {7,32,26,-32}. With spacing 0 the output equals calculateMap's.
     */
    private static Map<String, int[]> calculateMap2(String string, int[] stringIndices, int height, int spacing){
        Map<String, int[]> retMap = new HashMap<String, int[]>();
        for(int i=0;i<string.length();i++){
            int[] vals = new int[]{stringIndices[i]+spacing,height,stringIndices[i+1]-stringIndices[i]-spacing,-height};
            retMap.put(""+string.charAt(i), vals);
        }
        return retMap;
    }

    /**
     * The rectangles are listed one by one rather than derived from edges, so x and width do not
     * have to line up: "A" ends at 18 while "B" starts at 19. Editing one entry therefore never
     * shifts any other character.
     */
    private static void initDigitekWhite(){
        Map<String, int[]> digitekWhiteMap = new HashMap<String, int[]>();
        //X Y W -H
        digitekWhiteMap.put("A", new int[]{0,20,18,-20});
        digitekWhiteMap.put("B", new int[]{19,20,18,-20});
        digitekWhiteMap.put("C", new int[]{37,20,18,-20});
        digitekWhiteMap.put("D", new int[]{56,20,18,-20});
        digitekWhiteMap.put("E", new int[]{74,20,18,-20});
        digitekWhiteMap.put("F", new int[]{92,20,18,-20});
        digitekWhiteMap.put("G", new int[]{111,20,18,-20});
        digitekWhiteMap.put("H", new int[]{130,20,18,-20});
        digitekWhiteMap.put("I", new int[]{149,20,9,-20});
        digitekWhiteMap.put("J", new int[]{158,20,18,-20});
        digitekWhiteMap.put("K", new int[]{177,20,18,-20});
        digitekWhiteMap.put("L", new int[]{195,20,18,-20});
        digitekWhiteMap.put("M", new int[]{214,20,23,-20});
        digitekWhiteMap.put("N", new int[]{238,20,18,-20});
        digitekWhiteMap.put("O", new int[]{257,20,18,-20});
        digitekWhiteMap.put("P", new int[]{275,20,18,-20});
        digitekWhiteMap.put("Q", new int[]{294,20,18,-20});
        digitekWhiteMap.put("R", new int[]{313,20,18,-20});
        digitekWhiteMap.put("S", new int[]{332,20,18,-20});
        digitekWhiteMap.put("T", new int[]{351,20,18,-20});
        digitekWhiteMap.put("U", new int[]{370,20,17,-20});
        digitekWhiteMap.put("V", new int[]{387,20,18,-20});
        digitekWhiteMap.put("W", new int[]{406,20,23,-20});
        digitekWhiteMap.put("X", new int[]{430,20,18,-20});
        digitekWhiteMap.put("Y", new int[]{449,20,18,-20});
        digitekWhiteMap.put("Z", new int[]{468,20,18,-20});
        digitekWhiteMap.put("0", new int[]{487,20,18,-20});
        digitekWhiteMap.put("1", new int[]{506,20,9,-20});
        digitekWhiteMap.put("2", new int[]{515,20,18,-20});
        digitekWhiteMap.put("3", new int[]{534,20,18,-20});
        digitekWhiteMap.put("4", new int[]{553,20,18,-20});
        digitekWhiteMap.put("5", new int[]{572,20,18,-20});
        digitekWhiteMap.put("6", new int[]{591,20,18,-20});
        digitekWhiteMap.put("7", new int[]{610,20,18,-20});
        digitekWhiteMap.put("8", new int[]{629,20,18,-20});
        digitekWhiteMap.put("9", new int[]{648,20,18,-20});
        digitekWhiteMap.put(".", new int[]{668,20,6,-20});
        digitekWhiteMap.put(":", new int[]{674,20,6,-20});
        digitekWhiteMap.put("!", new int[]{682,20,6,-20});
        digitekWhiteMap.put("?", new int[]{689,20,8,-20});
        digitekWhiteMap.put(" ", new int[]{698,20,6,-20});
        // All fonts in this class pass the same 42.67f to OpenGLFont.
        fonts.put(FONT_DIGITEK_WHITE, new OpenGLFont(FONT_DIGITEK_WHITE, digitekWhiteMap, 42.67f));
    }

    private static void initCalibriWhite(){
        // The 42 characters (letters, digits, then , . : ! ? and a trailing space) are matched by
        // 43 edges; the space runs from 656 to 662, which makes it 6 wide.
        Map<String, int[]> calibriWhiteMap = calculateMap("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,.:!? ",
            new int[]{0,18,35,52,71,86,100,120,139,146,157,173,186,213,233,254,269,292,307,321,338,356,374,402,419,432,449,466,480,496,512,529,545,561,576,593,608,616,625,632,642,656,662},
            32);
        fonts.put(FONT_CALIBRI_WHITE, new OpenGLFont(FONT_CALIBRI_WHITE, calibriWhiteMap, 42.67f));
    }

    private static void initCalibriBlue(){
        Map<String, int[]> calibriBlueMap = calculateMap("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,.:!? ",
            new int[]{0,18,34,52,70,86,100,120,138,146,157,173,187,212,233,254,269,291,307,322,338,356,374,401,418,434,448,466,480,496,511,529,544,560,574,592,608,616,625,634,642,656,662},
            32);
        fonts.put(FONT_CALIBRI_BLUE, new OpenGLFont(FONT_CALIBRI_BLUE, calibriBlueMap, 42.67f));
    }

    /**
     * Same character order as Calibri, but the glyphs are 64 high.
     */
    private static void initOutlineBrown(){
        Map<String, int[]> outlineMap = calculateMap("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,.:!? ",
            new int[]{0,24,44,64,85,102,119,140,162,172,191,210,224,251,272,293,312,332,350,370,388,408,429,458,479,499,520,538,550,568,584,605,622,639,657,675,695,705,714,724,735,750,760},
            64);
        fonts.put(FONT_OUTLINE_BROWN, new OpenGLFont(FONT_OUTLINE_BROWN, outlineMap, 42.67f));
    }

    private static void initWoodebox(){
        // The edges are listed at twice the scale used for the map; the loop below halves them in
        // place.
        int[] woodeBoxStringIndices = new int[]{0,55,104,146,197,242,285,331,380,412,450,499,536,590,641,691,736,790,835,881,921,969,1016,1074,1122,1170,1228,1275,1304,1351,1396,1439,1487,1538,1580,1630,1680,1712,1743,1772,1804,1845,1883};
        for(int i=0;i<woodeBoxStringIndices.length;i++){
            // Integer division rounds odd edges down, so 55 becomes 27 and "A" ends up as
            // {4,32,23,-32} once the spacing of 4 is applied.
            woodeBoxStringIndices[i] = woodeBoxStringIndices[i]/2;
        }
        Map<String, int[]> woodeboxMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,.:!? ",
            woodeBoxStringIndices,
            32, 4
        );
        fonts.put(FONT_WOODEBOX, new OpenGLFont(FONT_WOODEBOX, woodeboxMap, 42.67f));
    }

    private static void initVerdana(){
        // Unlike the Calibri order, the space comes right after the digits and a '-' is added at
        // the end, giving 43 characters and 44 edges.
        Map<String, int[]> verdanaMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ,.:!?-",
                new int[]{0,28,52,78,106,128,150,178,206,224,244,272,292,324,353,382,407,436,464,488,511,537,564,602,628,653,678,702,725,748,772,798,821,846,869,893,918,928,942,954,968,980,1002,1022},
                64,0
        );
        fonts.put(FONT_VERDANA_WHITE, new OpenGLFont(FONT_VERDANA_WHITE, verdanaMap, 42.67f));
    }

    private static void initScifi(){
        // Uses the Verdana character order with 44 edges that are halved below before use, just as
        // in initWoodebox.
        int[] scifiIndices = new int[]{0,50,102,155,204,255,304,356,406,424,474,523,574,637,687,739,789,840,890,941,992,1042,1092,1154,1206,1256,1328,1379,1404,1455,1504,1554,1605,1656,1706,1757,1809,1830,1849,1865,1881,1898,1948,1950};
        for(int i=0;i<scifiIndices.length;i++){
            scifiIndices[i] = scifiIndices[i]/2;
        }
        Map<String, int[]> scifiMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ,.:!?-",
                scifiIndices,
                32,0
        );
        fonts.put(FONT_SCIFI_WHITE, new OpenGLFont(FONT_SCIFI_WHITE, scifiMap, 42.67f));
    }

    private static void initLuzWhite(){
        // The Luz order puts a lowercase 'o' between '9' and ',', and the first edge is 3, so "A"
        // does not start at x 0.
        Map<String,int[]> luzMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789o,.:!? ",
                new int[]{3,33,59,87,117,141,165,198,228,246,268,296,319,354,386,420,445,478,505,530,554,583,612,650,678,705,733,761,783,810,837,864,891,921,946,973,1000,1030,1050,1070,1089,1111,1135,1150},
                32,4);
        fonts.put(FONT_LUZ_WHITE, new OpenGLFont(FONT_LUZ_WHITE, luzMap, 42.67f));
    }

    private static void initLuzWhiteDisabled(){
        // Same edges, height and spacing as initLuzWhite; only the image file differs. Each call
        // builds its own map, so no two fonts share one map object.
        Map<String,int[]> luzMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789o,.:!? ",
                new int[]{3,33,59,87,117,141,165,198,228,246,268,296,319,354,386,420,445,478,505,530,554,583,612,650,678,705,733,761,783,810,837,864,891,921,946,973,1000,1030,1050,1070,1089,1111,1135,1150},
                32,4);
        fonts.put(FONT_LUZ_WHITE_DISABLED, new OpenGLFont(FONT_LUZ_WHITE_DISABLED, luzMap, 42.67f));
    }

    private static void initLuzYellow(){
        // Same layout as initLuzWhite, stored under the yellow key.
        Map<String,int[]> luzMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789o,.:!? ",
                new int[]{3,33,59,87,117,141,165,198,228,246,268,296,319,354,386,420,445,478,505,530,554,583,612,650,678,705,733,761,783,810,837,864,891,921,946,973,1000,1030,1050,1070,1089,1111,1135,1150},
                32,4);
        fonts.put(FONT_LUZ_YELLOW, new OpenGLFont(FONT_LUZ_YELLOW, luzMap, 42.67f));
    }

    private static void initLuzRed(){
        // Same layout as initLuzWhite, stored under the red key.
        Map<String,int[]> luzMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789o,.:!? ",
                new int[]{3,33,59,87,117,141,165,198,228,246,268,296,319,354,386,420,445,478,505,530,554,583,612,650,678,705,733,761,783,810,837,864,891,921,946,973,1000,1030,1050,1070,1089,1111,1135,1150},
                32,4);
        fonts.put(FONT_LUZ_RED, new OpenGLFont(FONT_LUZ_RED, luzMap, 42.67f));
    }

    private static void initSquareBlue(){
        // Uses the Calibri character order with 64-high glyphs and a spacing of 4; for example "I"
        // spans edges 375 to 394 and becomes {379,64,15,-64}.
        Map<String,int[]> squareMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,.:!? ",
                new int[]{1,46,93,140,187,233,280,328,375,394,441,486,533,580,625,673,718,764,810,856,901,947,993,1040,1086,1131,1178,1225,1271,1318,1362,1407,1454,1500,1545,1592,1639,1657,1677,1697,1716,1761,1780},
                64,4);
        fonts.put(FONT_SQUARE_BLUE, new OpenGLFont(FONT_SQUARE_BLUE, squareMap, 42.67f));
    }

    private static void initSquareRed(){
        // Same layout as initSquareBlue, stored under the red key.
        Map<String,int[]> squareMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,.:!? ",
                new int[]{1,46,93,140,187,233,280,328,375,394,441,486,533,580,625,673,718,764,810,856,901,947,993,1040,1086,1131,1178,1225,1271,1318,1362,1407,1454,1500,1545,1592,1639,1657,1677,1697,1716,1761,1780},
                64,4);
        fonts.put(FONT_SQUARE_RED, new OpenGLFont(FONT_SQUARE_RED, squareMap, 42.67f));
    }

    private static void initSquareBlack(){
        // Same layout as initSquareBlue, stored under the black key.
        Map<String,int[]> squareMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,.:!? ",
                new int[]{1,46,93,140,187,233,280,328,375,394,441,486,533,580,625,673,718,764,810,856,901,947,993,1040,1086,1131,1178,1225,1271,1318,1362,1407,1454,1500,1545,1592,1639,1657,1677,1697,1716,1761,1780},
                64,4);
        fonts.put(FONT_SQUARE_BLACK, new OpenGLFont(FONT_SQUARE_BLACK, squareMap, 42.67f));
    }

    private static void initSquareGreen(){
        // Same layout as initSquareBlue; initFonts calls it before initSquareBlack, which has no
        // effect because the keys differ.
        Map<String,int[]> squareMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,.:!? ",
                new int[]{1,46,93,140,187,233,280,328,375,394,441,486,533,580,625,673,718,764,810,856,901,947,993,1040,1086,1131,1178,1225,1271,1318,1362,1407,1454,1500,1545,1592,1639,1657,1677,1697,1716,1761,1780},
                64,4);
        fonts.put(FONT_SQUARE_GREEN, new OpenGLFont(FONT_SQUARE_GREEN, squareMap, 42.67f));
    }

    private static void initSquareWhite(){
        // Same layout as initSquareBlue, stored under the white key.
        Map<String,int[]> squareMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,.:!? ",
                new int[]{1,46,93,140,187,233,280,328,375,394,441,486,533,580,625,673,718,764,810,856,901,947,993,1040,1086,1131,1178,1225,1271,1318,1362,1407,1454,1500,1545,1592,1639,1657,1677,1697,1716,1761,1780},
                64,4);
        fonts.put(FONT_SQUARE_WHITE, new OpenGLFont(FONT_SQUARE_WHITE, squareMap, 42.67f));
    }

    private static void initBitstream(){
        // Unlike the woodebox and scifi edges, this one array is used unscaled and serves both
        // fonts. calculateMap2 only reads it, so sharing it is harmless.
        int[] bitstreamIndices = new int[]{0,37,72,104,140,174,205,240,276,306,340,378,410,444,478,514,546,581,616,647,682,716,750,785,818,854,886,920,954,988,1022,1057,1090,1124,1158,1192,1228,1264,1296,1328,1364,1394,1430,1464};
        Map<String,int[]> bitstreamMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ,.:!?-",
                bitstreamIndices,
                64,0
        );
        fonts.put(FONT_BITSTREAM_BLACK, new OpenGLFont(FONT_BITSTREAM_BLACK, bitstreamMap, 42.67f));

        // Builds a second map from the same edges, so that the black and white fonts each hold
        // their own map object.
        Map<String,int[]> whiteBitstreamMap = calculateMap2("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ,.:!?-",
                bitstreamIndices,
                64,0
        );
        fonts.put(FONT_BITSTREAM_WHITE, new OpenGLFont(FONT_BITSTREAM_WHITE, whiteBitstreamMap, 42.67f));
    }

    /**
     * Returns null for a name that was never registered, or for any name if initFonts has not run
     * yet.
     */
    public static OpenGLFont get(String font){
        return fonts.get(font);
    }

}
