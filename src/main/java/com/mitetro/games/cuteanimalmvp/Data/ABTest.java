/*
 * Two string fields that the package-private constructor sets to empty.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class ABTest {
    public String ab_test_id;
    public String group;

    ABTest(){
        ab_test_id = "";
        group = "";
    }
}
