/*
 * Holds ninety-one mutable static int fields, named for ids 299 through 389, inside the nested
 * ClientConstants class; each reads zero until something assigns it.
 */
package com.weltevia.client.data;

/**
 * Numeric ids 299..389 of the string table, assigned by ConstantsLoader.
 */
public class ClientIds {
    public static class ClientConstants {
        /**
         * The fields are not final, so code reading them before assignment gets zero rather than
         * the real id; read them only after loading.
         */
        public static int id299, id300, id301, id302, id303, id304, id305, id306, id307, id308;
        public static int id309, id310, id311, id312, id313, id314, id315, id316, id317, id318;
        public static int id319, id320, id321, id322, id323, id324, id325, id326, id327, id328;
        public static int id329, id330, id331, id332, id333, id334, id335, id336, id337, id338;
        public static int id339, id340, id341, id342, id343, id344, id345, id346, id347, id348;
        public static int id349, id350, id351, id352, id353, id354, id355, id356, id357, id358;
        public static int id359, id360, id361, id362, id363, id364, id365, id366, id367, id368;
        public static int id369, id370, id371, id372, id373, id374, id375, id376, id377, id378;
        public static int id379, id380, id381, id382, id383, id384, id385, id386, id387, id388;
        public static int id389;
    }
}
