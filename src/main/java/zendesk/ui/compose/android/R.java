package zendesk.ui.compose.android;

public final class R {
    private R() {}

    public static final class color {
        private color() {
        }

        public static int colorId1 = 0x7f050020;
        public static int colorId2 = 0x7f05002f;
        public static int colorId3 = 0x7f05006d;
        public static int colorId4 = 0x7f050500;
        public static int colorId5 = 0x7f050513;
        public static int colorId6 = 0x7f050516;
        public static int colorId7 = 0x7f050518;
        public static int colorId8 = 0x7f05051e;
        public static int colorId9 = 0x7f050533;
        public static int colorId10 = 0x7f05053f;
        public static int colorId11 = 0x7f050540;
        public static int colorId12 = 0x7f050541;
    }

    public static final class dimen {
        private dimen() {}

        public static int dimenId27 = 0x7f0603d5;
        public static int dimenId28 = 0x7f0603d6;
        public static int dimenId29 = 0x7f0603d7;
        public static int dimenId30 = 0x7f0603d8;
        public static int dimenId31 = 0x7f0603d9;
        public static int dimenId32 = 0x7f0603da;
        public static int dimenId33 = 0x7f0603db;
        public static int dimenId34 = 0x7f0603dc;
        public static int dimenId35 = 0x7f0603dd;
        public static int dimenId36 = 0x7f0603de;
        public static int dimenId37 = 0x7f0603df;
        public static int dimenId38 = 0x7f0603e1;
        public static int dimenId39 = 0x7f0603e2;
        public static int dimenId40 = 0x7f0603e3;
        public static int dimenId41 = 0x7f0603e4;
        public static int dimenId42 = 0x7f0603e5;
        public static int dimenId43 = 0x7f0603e6;
        public static int dimenId44 = 0x7f0603e7;
        public static int dimenId45 = 0x7f0603e8;
        public static int dimenId46 = 0x7f0603ea;
        public static int dimenId47 = 0x7f0603eb;
        public static int dimenId48 = 0x7f0603ec;
        public static int dimenId49 = 0x7f0603ed;
        public static int dimenId50 = 0x7f0603ee;
        public static int dimenId51 = 0x7f0603f0;
        public static int dimenId1 = 0x7f060354;
        public static int dimenId2 = 0x7f060355;
        public static int dimenId3 = 0x7f0603bb;
        public static int dimenId4 = 0x7f0603bc;
        public static int dimenId5 = 0x7f0603bd;
        public static int dimenId6 = 0x7f0603be;
        public static int dimenId7 = 0x7f0603bf;
        public static int dimenId8 = 0x7f0603c0;
        public static int dimenId9 = 0x7f0603c1;
        public static int dimenId10 = 0x7f0603c2;
        public static int dimenId11 = 0x7f0603c3;
        public static int dimenId12 = 0x7f0603c4;
        public static int dimenId13 = 0x7f0603c5;
        public static int dimenId14 = 0x7f0603c6;
        public static int dimenId15 = 0x7f0603c7;
        public static int dimenId16 = 0x7f0603c9;
        public static int dimenId17 = 0x7f0603ca;
        public static int dimenId18 = 0x7f0603cb;
        public static int dimenId19 = 0x7f0603cc;
        public static int dimenId20 = 0x7f0603cd;
        public static int dimenId21 = 0x7f0603ce;
        public static int dimenId22 = 0x7f0603d0;
        public static int dimenId23 = 0x7f0603d1;
        public static int dimenId24 = 0x7f0603d2;
        public static int dimenId25 = 0x7f0603d3;
        public static int dimenId26 = 0x7f0603d4;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int drawableId1 = 0x7f0702b5;
        public static int drawableId2 = 0x7f0702b6;
        public static int drawableId3 = 0x7f0702b7;
        public static int drawableId4 = 0x7f0702b8;
        public static int drawableId5 = 0x7f0702b9;
        public static int drawableId6 = 0x7f0702ba;
        public static int drawableId7 = 0x7f0702bd;
        public static int drawableId8 = 0x7f0702be;
    }

    public static final class integer {

        private integer() {
        }

        public static int integerId1 = 0x7f0a0050;
        public static int integerId2 = 0x7f0a0053;
        public static int integerId3 = 0x7f0a0054;
        public static int integerId4 = 0x7f0a0055;
        public static int integerId5 = 0x7f0a0056;
        public static int integerId6 = 0x7f0a0057;
        public static int integerId7 = 0x7f0a0058;
        public static int integerId8 = 0x7f0a0059;
        public static int integerId9 = 0x7f0a005a;
    }

    public static final class string {
        private string() {
        }

        public static int stringId1 = 0x7f1207fb;
        public static int stringId2 = 0x7f120801;
        public static int stringId3 = 0x7f120802;
        public static int stringId4 = 0x7f120806;
        public static int stringId5 = 0x7f12081f;
        public static int stringId6 = 0x7f120827;
        public static int stringId7 = 0x7f12082b;
        public static int stringId8 = 0x7f12082e;
        public static int stringId9 = 0x7f120830;
        public static int stringId10 = 0x7f12083c;
        public static int stringId11 = 0x7f12083e;
    }
}
