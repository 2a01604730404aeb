package ts.zac.phdm;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int spinner_board = 0x7f030000;
        public static final int spinner_colors = 0x7f030001;
        public static final int spinner_corner = 0x7f030002;
        public static final int spinner_enabled = 0x7f030003;

        private array() {
        }
    }

    public static final class color {
        public static final int yellow = 0x7f060013;

        private color() {
        }
    }

    public static final class drawable {
        public static final int icon_l = 0x7f080018;
        public static final int icon_r = 0x7f080019;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adView = 0x7f090026;
        public static final int bt_restart1 = 0x7f090031;
        public static final int bt_restart2 = 0x7f090032;
        public static final int bt_undo1 = 0x7f090033;
        public static final int bt_undo2 = 0x7f090034;
        public static final int button1 = 0x7f090035;
        public static final int button_1 = 0x7f090036;
        public static final int button_2 = 0x7f090037;
        public static final int level_slow = 0x7f090043;
        public static final int linearLayout3 = 0x7f090047;
        public static final int r1 = 0x7f090050;
        public static final int restart = 0x7f090052;
        public static final int settings = 0x7f090055;
        public static final int spinner1 = 0x7f090057;
        public static final int spinner2 = 0x7f090058;
        public static final int spinner3 = 0x7f090059;
        public static final int spinner4 = 0x7f09005a;
        public static final int spinner5 = 0x7f09005b;
        public static final int stars = 0x7f09005d;
        public static final int testo1 = 0x7f09006b;
        public static final int webView = 0x7f090075;

        private id() {
        }
    }

    public static final class layout {
        // main
        public static final int activity_main = 0x7f0b0000;
        public static final int main = 0x7f0b0005;
        public static final int main2 = 0x7f0b0006;


        // others
        public static final int preferenze = 0x7f0b000e;
        public static final int preferenze2 = 0x7f0b000f;

        public static final int rules = 0x7f0b0010;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main = 0x7f0c0000;
        public static final int main2 = 0x7f0c0001;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int icon = 0x7f0d0000;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0e0001;
        public static final int banner_1 = 0x7f0e0002;
        public static final int banner_2 = 0x7f0e0003;
        public static final int confirm = 0x7f0e0016;
        public static final int i_won = 0x7f0e001b;
        public static final int level = 0x7f0e001c;
        public static final int level_info = 0x7f0e001d;
        public static final int level_menu = 0x7f0e001e;
        public static final int level_slow = 0x7f0e001f;

        public static final int no = 0x7f0e0023;

        public static final int patta = 0x7f0e002f;
        public static final int players_1 = 0x7f0e0030;
        public static final int players_2 = 0x7f0e0031;

        public static final int pref_corner = 0x7f0e0032;
        public static final int pref_piece_color = 0x7f0e0033;
        public static final int restart = 0x7f0e0034;
        public static final int rules = 0x7f0e0035;

        public static final int settings = 0x7f0e003d;
        public static final int spinner_board_title = 0x7f0e003e;
        public static final int spinner_trace = 0x7f0e003f;
        public static final int spinner_undo_button = 0x7f0e0040;
        public static final int te_devi_magnar = 0x7f0e0042;

        public static final int undo = 0x7f0e0043;
        public static final int yes = 0x7f0e0045;
        public static final int you_won = 0x7f0e0046;

        private string() {
        }
    }

    // ==================================================================//
    // styles //
    // ==================================================================//
    public static final class style {
        public static final int AppBaseTheme = 0x7f0f0000;
        public static final int AppTheme = 0x7f0f0001;

        private style() {
        }
    }
}
