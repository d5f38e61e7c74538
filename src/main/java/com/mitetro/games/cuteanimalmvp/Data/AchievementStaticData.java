/*
 * Holds achievement tier definitions in a list that starts empty.
 */
package com.mitetro.games.cuteanimalmvp.Data;

import java.util.ArrayList;
import java.util.List;

public class AchievementStaticData {
    public List<AchievementEntryStaticData> datas = new ArrayList<>();
}
