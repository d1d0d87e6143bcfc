package ru.noties.jlatexmath.android;

public final class R {
    private R() {}

    public static final class attr {
        public static int jlmv_alignHorizontal = 0x7f0402cc;
        public static int jlmv_alignVertical = 0x7f0402cd;
        public static int jlmv_background = 0x7f0402ce;
        public static int jlmv_latex = 0x7f0402cf;
        public static int jlmv_textColor = 0x7f0402d0;
        public static int jlmv_textSize = 0x7f0402d1;

        private attr() {}
    }

    public static final class id {
        public static int center = 0x7f0900bf;
        public static int end = 0x7f090112;
        public static int start = 0x7f09028d;

        private id() {}
    }

    public static final class styleable {
        public static int JLatexMathView_jlmv_alignHorizontal = 0;
        public static int JLatexMathView_jlmv_alignVertical = 1;
        public static int JLatexMathView_jlmv_background = 2;
        public static int JLatexMathView_jlmv_latex = 3;
        public static int JLatexMathView_jlmv_textColor = 4;
        public static int JLatexMathView_jlmv_textSize = 5;

        public static int[] JLatexMathView = {
                0x7f0402cc, 0x7f0402cd, 0x7f0402ce,
                0x7f0402cf, 0x7f0402d0, 0x7f0402d1
        };

        private styleable() {}
    }
}
