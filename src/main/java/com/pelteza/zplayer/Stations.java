/*
 * Builds the fixed list of radio stations that MainActivity turns into buttons, each with a
 * display name, a stream URL and a numeric id. Constructing Stations appends every station to the
 * static List. Each inner Station takes its id from the enclosing instance's counter.
 */
package com.pelteza.zplayer;

import java.util.ArrayList;

public class Stations{
    public static int CurrentStation = -1;
    /**
     * Static, so the stations are shared across the app and outlive the Stations object that
     * filled the list; each constructor call appends to it.
     */
    public static ArrayList<Station> List = new ArrayList<>();
    /**
     * Next id to hand out; it counts the Station objects created through this instance, starting
     * at 0.
     */
    private int n = 0;

    /**
     * Inner, not static, so a Station can only be built through a Stations instance, whose counter
     * n it reads.
     */
    public class Station {
        public String Name = "";
        public String Url = "";
        public int id;

        public Station(String Name, String Url) {
            this.Name = Name;
            this.Url = Url;
            id = n;
            n++;
        }
    }

    /**
     * Ids follow insertion order, so the first instance gives Club id 0 and Synthwave id 19, each
     * equal to its index in List.
     */
    public Stations(){
        List.add(new Station("Club", "https://zaycevfm.cdnvideo.ru/ZaycevFM_club_256.mp3"));
        List.add(new Station("Pop", "https://zaycevfm.cdnvideo.ru/ZaycevFM_pop_256.mp3"));
        List.add(new Station("Disco", "https://zaycevfm.cdnvideo.ru/ZaycevFM_disco_256.mp3"));
        List.add(new Station("Relax", "https://zaycevfm.cdnvideo.ru/ZaycevFM_relax_256.mp3"));
        List.add(new Station("Rus", "https://zaycevfm.cdnvideo.ru/ZaycevFM_rus_256.mp3"));
        List.add(new Station("Зайчата", "https://zaycevfm.cdnvideo.ru/ZaycevFM_zaychata_256.mp3"));
        List.add(new Station("Metall", "https://zaycevfm.cdnvideo.ru/ZaycevFM_metal_256.mp3"));
        List.add(new Station("Love", "https://zaycevfm.cdnvideo.ru/ZaycevFM_holiday_256.mp3"));
        List.add(new Station("Europa +", "https://europaplus.hostingradio.ru:8014/europaplus320.mp3"));
        List.add(new Station("Energy", "https://pub0301.101.ru:8443/stream/air/mp3/256/99"));
        List.add(new Station("DFM", "https://dfm.hostingradio.ru/dfm96.aacp"));
        List.add(new Station("Record", "https://radiorecord.hostingradio.ru/rr_main96.aacp"));
        List.add(new Station("Record - Deep", "https://radiorecord.hostingradio.ru/deep96.aacp"));
        List.add(new Station("Record - Vip House", "https://radiorecord.hostingradio.ru/vip96.aacp"));
        List.add(new Station("Record - Disco 90s", "https://radiorecord.hostingradio.ru/sd9096.aacp"));
        List.add(new Station("Record - Trance Hits", "https://radiorecord.hostingradio.ru/trancehits96.aacp"));
        List.add(new Station("Record - Trancemission", "https://radiorecord.hostingradio.ru/tm96.aacp"));
        List.add(new Station("Record - Techno", "https://radiorecord.hostingradio.ru/techno96.aacp"));
        List.add(new Station("Record - Trancehouse", "https://radiorecord.hostingradio.ru/trancehouse96.aacp"));
        List.add(new Station("Record - Synthwave", "https://radiorecord.hostingradio.ru/synth96.aacp"));
    }
}
