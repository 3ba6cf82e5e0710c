package libs.youtube;

public final class R {
    public static final class id {
        public static final int youtube_fragment=0x7f0d006d;
    }
    public static final class layout {
        public static final int youtube_fragments=0x7f030023;
    }
}
