/*
 * Pairs int arrays of attribute ids with int constants that name positions inside them. A caller
 * passes one array to a styled-attribute read and then picks single values out of the result with
 * the styleableNIndexK constants that carry the same N. Nothing links an array to its constants at
 * runtime except that shared N and the order of entries. So each constant is right only while its
 * array keeps the same entries, in the same order, up to and including that position.
 */
package com.meizu.flyme.policy.sdk;

/**
 * Attribute id sets for reading styled attributes, and the positions of single attributes within those sets.
 */
public final class StyleableIds {
    /**
     * Each int constant below is a position inside the array whose number it carries, so
     * styleableNIndexK reads entry K of styleableN. A position only means something for its own
     * array, because the same id can sit at a different position in another one. These are
     * compile-time constants, and Java copies their values into every class that reads them. After
     * changing one, recompile the callers as well, or they keep using the old position. The order
     * in which these constants are declared carries no meaning. Only the match between a value and
     * its array matters.
     */
    public static final int styleable21Index0 = 0;
    /**
     * Reads styleable70[6], which is 2130969496. Together with styleable70Index7 it names the last
     * two of the eight entries, so appending to styleable70 leaves both unchanged, while an
     * insertion at any earlier position moves both.
     */
    public static final int styleable70Index6 = 6;
    /**
     * styleable151 holds three ids, and its constants at 0, 1 and 2 cover all of them. Index0
     * reads 2130969303. Because the array is ascending, an id smaller than 2130969303 would be
     * added at position 0 and shift all three reads by one.
     */
    public static final int styleable151Index0 = 0;
    /**
     * styleable166 runs from 2130969304 to 2130969311 without gaps, so IndexK reads 2130969304 +
     * K, and Index6 reads 2130969310. The code never computes this sum. It is only a hand check,
     * and it stops holding once an id is added or removed.
     */
    public static final int styleable166Index6 = 6;
    /**
     * Position 5 is the last of styleable192's six entries and reads 2130969747, well above
     * 2130969657 at position 4. The size of the jump between values does not matter here, only how
     * many entries come before it.
     */
    public static final int styleable192Index5 = 5;
    public static final int styleable56Index0 = 0;
    public static final int styleable70Index7 = 7;
    /**
     * Reads 2130969104. Position 0 (2130969069) and position 2 (2130969131) of styleable84 have no
     * constant, but they still hold their slots.
     */
    public static final int styleable84Index1 = 1;
    public static final int styleable151Index1 = 1;
    public static final int styleable166Index7 = 7;
    /**
     * styleable22 has two entries, and only its second one, at position 1, is named.
     * styleable22Index1 reads 2130969288.
     */
    public static final int styleable22Index1 = 1;
    public static final int styleable56Index1 = 1;
    /**
     * Reads 2130969132, right after the unnamed 2130969131 at position 2. Removing either unnamed
     * entry in front of it would make Index3 read 2130969210 and leave Index4 out of range in what
     * would then be a four-entry array.
     */
    public static final int styleable84Index3 = 3;
    public static final int styleable151Index2 = 2;
    /**
     * styleable193 has nine entries, but its named positions skip 1 and 8. An unnamed entry still
     * holds its slot, so styleable193Index7 reads 2130969487 only while nothing before it is
     * removed.
     */
    public static final int styleable193Index0 = 0;
    /**
     * styleable71 holds the four consecutive ids 2130969376 to 2130969379. Index0 to Index3 cover
     * all of them, so IndexK reads 2130969376 + K, and Index0 reads 2130969376.
     */
    public static final int styleable71Index0 = 0;
    public static final int styleable84Index4 = 4;
    /**
     * styleable167 holds the four consecutive ids 2130969648 to 2130969651, and Index0 to Index3
     * name every one of them. Index0 reads 2130969648, and an id added below it would shift all
     * four reads.
     */
    public static final int styleable167Index0 = 0;
    /**
     * Reads 2130969347. It is the first named position after the unnamed position 1, so it is the
     * first read that an edit at position 1 would move.
     */
    public static final int styleable193Index2 = 2;
    /**
     * styleable41 holds two ids that lie far apart, 2130968804 and 2130970083, and Index0 and
     * Index1 read one each. Any id added between them, which the ascending order would put at
     * position 1, would push Index1 onto a different id.
     */
    public static final int styleable41Index0 = 0;
    public static final int styleable71Index1 = 1;
    /**
     * styleable152 holds 2130969291 and 2130969505, and Index0 and Index1 name both. Index0 reads
     * 2130969291.
     */
    public static final int styleable152Index0 = 0;
    public static final int styleable167Index1 = 1;
    public static final int styleable193Index3 = 3;
    /**
     * Reads 2130969293, the only named entry in front of the unnamed run at positions 1 to 4.
     * Edits inside that run leave this read unchanged but shift Index5, Index6 and Index7.
     */
    public static final int styleable24Index0 = 0;
    public static final int styleable41Index1 = 1;
    public static final int styleable71Index2 = 2;
    /**
     * styleable85 holds 2130969292, 2130969350 and 2130969386, named by Index0, Index1 and Index2.
     * Index0 reads 2130969292.
     */
    public static final int styleable85Index0 = 0;
    /**
     * styleable133 has seven entries, and every position from 0 to 6 is named. Any edit inside
     * that array shifts at least one named position.
     */
    public static final int styleable133Index0 = 0;
    public static final int styleable152Index1 = 1;
    public static final int styleable167Index2 = 2;
    /**
     * Reads 2130969484, where styleable193 leaves the run 2130969345 to 2130969348 that fills
     * positions 0 to 3. Index5 to Index7 then read 2130969485 to 2130969487.
     */
    public static final int styleable193Index4 = 4;
    public static final int styleable24Index5 = 5;
    /**
     * Worked example: styleable59Index8 = 8 selects styleable59[8], which is 2130969444. Positions
     * 0 to 7 come before it, and any insertion or removal among them would make this constant read
     * a different id.
     */
    public static final int styleable59Index8 = 8;
    /**
     * Reads 2130969379, the last of styleable71's four entries. Appending to styleable71 keeps all
     * four constants valid.
     */
    public static final int styleable71Index3 = 3;
    public static final int styleable85Index1 = 1;
    public static final int styleable133Index1 = 1;
    public static final int styleable167Index3 = 3;
    public static final int styleable193Index5 = 5;
    public static final int styleable24Index6 = 6;
    public static final int styleable59Index9 = 9;
    public static final int styleable85Index2 = 2;
    public static final int styleable133Index2 = 2;
    public static final int styleable193Index6 = 6;
    public static final int styleable24Index7 = 7;
    public static final int styleable59Index10 = 10;
    /**
     * styleable72 has 15 entries, and Index0 to Index14 name every one of them. Index0 reads
     * 2130969351 and Index14 reads 2130969574. No slot is unnamed, so any edit inside the array
     * moves at least one named read.
     */
    public static final int styleable72Index0 = 0;
    public static final int styleable133Index3 = 3;
    public static final int styleable168Index0 = 0;
    public static final int styleable193Index7 = 7;
    public static final int styleable59Index11 = 11;
    public static final int styleable72Index1 = 1;
    public static final int styleable133Index4 = 4;
    public static final int styleable168Index1 = 1;
    public static final int styleable59Index12 = 12;
    public static final int styleable72Index2 = 2;
    public static final int styleable133Index5 = 5;
    /**
     * styleable156 holds only 2130969662, so Index0 is its single valid position. Any larger
     * position is out of range for a read through it.
     */
    public static final int styleable156Index0 = 0;
    public static final int styleable168Index2 = 2;
    public static final int styleable59Index13 = 13;
    public static final int styleable72Index3 = 3;
    public static final int styleable133Index6 = 6;
    public static final int styleable168Index3 = 3;
    public static final int styleable59Index14 = 14;
    public static final int styleable72Index4 = 4;
    public static final int styleable168Index4 = 4;
    public static final int styleable59Index15 = 15;
    public static final int styleable72Index5 = 5;
    public static final int styleable168Index5 = 5;
    public static final int styleable59Index16 = 16;
    public static final int styleable72Index6 = 6;
    /**
     * styleable91 holds 2130969359, 2130969436 and 2130969510, and Index0 to Index2 name all
     * three. Index0 reads 2130969359.
     */
    public static final int styleable91Index0 = 0;
    public static final int styleable168Index6 = 6;
    public static final int styleable59Index17 = 17;
    /**
     * Reads 2130969481. Positions 1 to 6 of styleable72 hold the run 2130969424 to 2130969429, so
     * Index1 to Index6 read 2130969423 + K, but that pattern stops at this position.
     */
    public static final int styleable72Index7 = 7;
    public static final int styleable91Index1 = 1;
    /**
     * Reads 2130969700, which sits at position 0 of styleable121. Position 0 of styleable122 holds
     * 2130969817, so this constant gives a different id if it is used with a styleable122 result.
     */
    public static final int styleable121Index0 = 0;
    public static final int styleable168Index7 = 7;
    /**
     * styleable51 has ten entries. Positions 1, 2, 5, 6, 8 and 9 are named, and 0, 3, 4 and 7 are
     * not. Index1 reads 2130969367. Removing the unnamed 2130969312 at position 0 would make every
     * named read in this array land one entry later.
     */
    public static final int styleable51Index1 = 1;
    public static final int styleable59Index18 = 18;
    public static final int styleable72Index8 = 8;
    public static final int styleable91Index2 = 2;
    public static final int styleable121Index1 = 1;
    /**
     * styleable137 holds 2130969809 and 2130970084, and Index0 and Index1 name both. Index0 reads
     * 2130969809.
     */
    public static final int styleable137Index0 = 0;
    /**
     * Position 8 of styleable168 has no constant, yet it still holds 2130969569. Because of that,
     * styleable168Index9 reads 2130969570. If that unnamed entry were dropped, this constant would
     * read 2130969571 instead.
     */
    public static final int styleable168Index9 = 9;
    public static final int styleable51Index2 = 2;
    public static final int styleable59Index19 = 19;
    public static final int styleable72Index9 = 9;
    public static final int styleable137Index1 = 1;
    public static final int styleable168Index10 = 10;
    /**
     * Reads 2130969470. The unnamed positions 3 and 4 (2130969435 and 2130969440) sit between it
     * and Index2, and removing one of them would make this constant read 2130969504.
     */
    public static final int styleable51Index5 = 5;
    public static final int styleable59Index20 = 20;
    public static final int styleable72Index10 = 10;
    /**
     * styleable122 has five entries, all named by Index0 to Index4. Index0 reads 2130969817,
     * Index1 reads 2130969818 and Index2 reads 2130970050.
     */
    public static final int styleable122Index0 = 0;
    public static final int styleable168Index11 = 11;
    /**
     * Reads 2130969313. styleable34 opens with 2130969313 and 2130969314 and then continues from
     * 2130969337 to 2130969342, so Index2 reads 2130969337 and not 2130969315.
     */
    public static final int styleable34Index0 = 0;
    public static final int styleable51Index6 = 6;
    public static final int styleable59Index21 = 21;
    public static final int styleable72Index11 = 11;
    /**
     * styleable93 holds 2130968652 and 2130969097, and Index0 and Index1 name both. Index0 reads
     * 2130968652.
     */
    public static final int styleable93Index0 = 0;
    public static final int styleable122Index1 = 1;
    /**
     * styleable138 holds 2130969696 and 2130969754, and Index0 and Index1 name both. Index0 reads
     * 2130969696.
     */
    public static final int styleable138Index0 = 0;
    /**
     * styleable164 has six entries, all named. Index0 to Index4 read the run 2130969517 to
     * 2130969521, and Index5 reads 2130969715.
     */
    public static final int styleable164Index0 = 0;
    public static final int styleable168Index12 = 12;
    public static final int styleable34Index1 = 1;
    /**
     * Reads 2130969516, which comes after the unnamed 2130969512 at position 7. Index9 then reads
     * 2130969577, the last entry of styleable51.
     */
    public static final int styleable51Index8 = 8;
    public static final int styleable59Index22 = 22;
    public static final int styleable72Index12 = 12;
    public static final int styleable93Index1 = 1;
    public static final int styleable122Index2 = 2;
    public static final int styleable138Index1 = 1;
    public static final int styleable164Index1 = 1;
    /**
     * styleable168 has 14 entries, so 13 is its last valid position. Appending after it leaves
     * every named position unchanged.
     */
    public static final int styleable168Index13 = 13;
    public static final int styleable34Index2 = 2;
    public static final int styleable51Index9 = 9;
    public static final int styleable59Index23 = 23;
    public static final int styleable72Index13 = 13;
    public static final int styleable122Index3 = 3;
    public static final int styleable164Index2 = 2;
    public static final int styleable34Index3 = 3;
    public static final int styleable59Index24 = 24;
    public static final int styleable72Index14 = 14;
    /**
     * styleable94 has six entries, all named by Index0 to Index5. Index0 to Index2 read 2130969355
     * to 2130969357, and Index3 reads 2130969373.
     */
    public static final int styleable94Index0 = 0;
    public static final int styleable122Index4 = 4;
    /**
     * styleable139 has 14 entries, each named by Index0 to Index13. Index0 reads 2130969387 and
     * Index13 reads 2130969503. The ids have gaps: 2130969391 at position 4 is followed by
     * 2130969393 at position 5.
     */
    public static final int styleable139Index0 = 0;
    public static final int styleable164Index3 = 3;
    public static final int styleable34Index4 = 4;
    /**
     * Position 25 of styleable59 has no constant but keeps its slot. styleable59Index26 reads
     * 2130969477 only because 2130969476 sits at 25. Removing that unnamed entry would make this
     * constant read 2130969478.
     */
    public static final int styleable59Index26 = 26;
    public static final int styleable94Index1 = 1;
    public static final int styleable139Index1 = 1;
    public static final int styleable164Index4 = 4;
    public static final int styleable34Index5 = 5;
    /**
     * styleable53 has ten entries, all named by Index0 to Index9. Index0 reads 2130969394, and
     * Index5 to Index9 read the run 2130969563 to 2130969567.
     */
    public static final int styleable53Index0 = 0;
    public static final int styleable59Index27 = 27;
    public static final int styleable94Index2 = 2;
    /**
     * styleable123 has nine entries, all named by Index0 to Index8. Index7 reads 2130970034, which
     * is also styleable15[2], so the same id sits at position 7 in one array and at position 2 in
     * another.
     */
    public static final int styleable123Index0 = 0;
    public static final int styleable139Index2 = 2;
    public static final int styleable164Index5 = 5;
    public static final int styleable34Index6 = 6;
    public static final int styleable53Index1 = 1;
    public static final int styleable59Index28 = 28;
    /**
     * styleable74 holds 2130969301, 2130969471 and 2130969472, and Index0 to Index2 name all
     * three. Index0 reads 2130969301.
     */
    public static final int styleable74Index0 = 0;
    public static final int styleable94Index3 = 3;
    public static final int styleable123Index1 = 1;
    public static final int styleable139Index3 = 3;
    public static final int styleable34Index7 = 7;
    public static final int styleable53Index2 = 2;
    /**
     * styleable59 holds 30 entries, numbered 0 to 29, so this is its last position. Appending at
     * the end keeps every existing constant valid. An insertion anywhere earlier shifts every
     * named position from that point on.
     */
    public static final int styleable59Index29 = 29;
    public static final int styleable74Index1 = 1;
    public static final int styleable94Index4 = 4;
    public static final int styleable123Index2 = 2;
    public static final int styleable139Index4 = 4;
    /**
     * Reads 2130969283, the smallest id in styleable165. An id added below it would move this read
     * and the eighteen others along with it.
     */
    public static final int styleable165Index0 = 0;
    public static final int styleable53Index3 = 3;
    public static final int styleable74Index2 = 2;
    public static final int styleable94Index5 = 5;
    public static final int styleable123Index3 = 3;
    public static final int styleable139Index5 = 5;
    public static final int styleable165Index1 = 1;
    /**
     * styleable35 holds the 22 consecutive ids 2130969315 to 2130969336, named by Index0 to
     * Index21. So IndexK reads 2130969315 + K, for example Index10 reads 2130969325.
     */
    public static final int styleable35Index0 = 0;
    public static final int styleable53Index4 = 4;
    public static final int styleable123Index4 = 4;
    public static final int styleable139Index6 = 6;
    public static final int styleable165Index2 = 2;
    public static final int styleable35Index1 = 1;
    public static final int styleable53Index5 = 5;
    /**
     * Reads 2130969398. The unnamed 2130969397 at position 0 is the only entry in front of it.
     */
    public static final int styleable95Index1 = 1;
    public static final int styleable123Index5 = 5;
    public static final int styleable139Index7 = 7;
    public static final int styleable165Index3 = 3;
    public static final int styleable35Index2 = 2;
    public static final int styleable53Index6 = 6;
    /**
     * styleable76 has ten entries, all named by Index0 to Index9. Index0 reads 2130969289 and
     * Index9 reads 2130969551.
     */
    public static final int styleable76Index0 = 0;
    public static final int styleable95Index3 = 3;
    public static final int styleable123Index6 = 6;
    public static final int styleable139Index8 = 8;
    public static final int styleable165Index4 = 4;
    public static final int styleable35Index3 = 3;
    public static final int styleable53Index7 = 7;
    /**
     * styleable63 has eight entries, all named by Index0 to Index7. Index0 reads 2130969652 and
     * Index7 reads 2130969755.
     */
    public static final int styleable63Index0 = 0;
    public static final int styleable76Index1 = 1;
    public static final int styleable95Index5 = 5;
    public static final int styleable123Index7 = 7;
    public static final int styleable139Index9 = 9;
    public static final int styleable165Index5 = 5;
    public static final int styleable35Index4 = 4;
    public static final int styleable53Index8 = 8;
    public static final int styleable63Index1 = 1;
    public static final int styleable76Index2 = 2;
    public static final int styleable95Index6 = 6;
    public static final int styleable123Index8 = 8;
    public static final int styleable139Index10 = 10;
    public static final int styleable165Index6 = 6;
    public static final int styleable35Index5 = 5;
    public static final int styleable53Index9 = 9;
    public static final int styleable63Index2 = 2;
    public static final int styleable76Index3 = 3;
    public static final int styleable95Index7 = 7;
    public static final int styleable139Index11 = 11;
    public static final int styleable165Index7 = 7;
    /**
     * styleable8 has five entries, named by Index0 to Index4: 2130969354, 2130969402, 2130969403,
     * 2130969544 and 2130969545. Index0 reads the first of them.
     */
    public static final int styleable8Index0 = 0;
    public static final int styleable35Index6 = 6;
    public static final int styleable63Index3 = 3;
    public static final int styleable76Index4 = 4;
    /**
     * styleable124 holds 2130969514 and 2130969515, and Index0 and Index1 name both.
     */
    public static final int styleable124Index0 = 0;
    public static final int styleable139Index12 = 12;
    public static final int styleable165Index8 = 8;
    public static final int styleable8Index1 = 1;
    public static final int styleable35Index7 = 7;
    /**
     * styleable54 holds 2130969438, 2130969500 and 2130969511, and Index0 to Index2 name all
     * three.
     */
    public static final int styleable54Index0 = 0;
    public static final int styleable63Index4 = 4;
    public static final int styleable76Index5 = 5;
    /**
     * Index11 is the first named position in styleable96, so the eleven unnamed entries from
     * 2130969637 to 2130969709 decide where it falls. Index12 then reads 2130969735.
     */
    public static final int styleable96Index11 = 11;
    public static final int styleable124Index1 = 1;
    public static final int styleable139Index13 = 13;
    public static final int styleable165Index9 = 9;
    public static final int styleable8Index2 = 2;
    public static final int styleable35Index8 = 8;
    public static final int styleable54Index1 = 1;
    public static final int styleable63Index5 = 5;
    public static final int styleable76Index6 = 6;
    public static final int styleable96Index12 = 12;
    public static final int styleable165Index10 = 10;
    public static final int styleable8Index3 = 3;
    public static final int styleable35Index9 = 9;
    public static final int styleable54Index2 = 2;
    public static final int styleable63Index6 = 6;
    public static final int styleable76Index7 = 7;
    /**
     * styleable96 has 23 entries, but only positions 11, 12 and 16 to 20 are named. For example,
     * styleable96Index11 reads 2130969734 and styleable96Index16 reads 2130969739. The unnamed
     * entries still fix where the named ones fall.
     */
    public static final int styleable96Index16 = 16;
    public static final int styleable165Index11 = 11;
    public static final int styleable8Index4 = 4;
    public static final int styleable35Index10 = 10;
    public static final int styleable63Index7 = 7;
    public static final int styleable76Index8 = 8;
    public static final int styleable96Index17 = 17;
    /**
     * styleable126 has twelve entries, all named. Index0 and Index1 read 2130969000 and
     * 2130969001. Index2 to Index11 read 2130969846 to 2130969855, so within that run IndexK reads
     * 2130969844 + K.
     */
    public static final int styleable126Index0 = 0;
    public static final int styleable165Index12 = 12;
    public static final int styleable35Index11 = 11;
    /**
     * styleable55 has 14 entries. Index1 to Index13 are named, and only position 0 (2130969286) is
     * not. Index1 reads 2130969287, and it would read 2130969360 if position 0 were removed.
     */
    public static final int styleable55Index1 = 1;
    public static final int styleable76Index9 = 9;
    public static final int styleable96Index18 = 18;
    public static final int styleable126Index1 = 1;
    public static final int styleable165Index13 = 13;
    public static final int styleable35Index12 = 12;
    public static final int styleable55Index2 = 2;
    public static final int styleable96Index19 = 19;
    public static final int styleable126Index2 = 2;
    public static final int styleable165Index14 = 14;
    public static final int styleable35Index13 = 13;
    public static final int styleable55Index3 = 3;
    /**
     * styleable77 has five entries, all named by Index0 to Index4. Index0 reads 2130969494 and
     * Index4 reads 2130969548.
     */
    public static final int styleable77Index0 = 0;
    /**
     * Reads 2130969743, the last named slot. Positions 21 and 22 (2130969744 and 2130969745) are
     * unnamed and come after it, so they can change without moving any named read.
     */
    public static final int styleable96Index20 = 20;
    public static final int styleable126Index3 = 3;
    public static final int styleable165Index15 = 15;
    public static final int styleable35Index14 = 14;
    public static final int styleable55Index4 = 4;
    public static final int styleable77Index1 = 1;
    public static final int styleable126Index4 = 4;
    public static final int styleable165Index16 = 16;
    public static final int styleable35Index15 = 15;
    public static final int styleable55Index5 = 5;
    public static final int styleable77Index2 = 2;
    public static final int styleable126Index5 = 5;
    /**
     * Reads 2130969302, the first of styleable146's three entries. It stays right under an edit at
     * position 1, which does move Index2.
     */
    public static final int styleable146Index0 = 0;
    public static final int styleable165Index17 = 17;
    public static final int styleable35Index16 = 16;
    public static final int styleable55Index6 = 6;
    public static final int styleable77Index3 = 3;
    public static final int styleable126Index6 = 6;
    public static final int styleable146Index2 = 2;
    /**
     * styleable165 holds 19 entries, and every position from 0 to 18 is named, with 18 being the
     * last. Any change inside that array moves a named position.
     */
    public static final int styleable165Index18 = 18;
    /**
     * styleable191 holds 2130969710 and 2130969711, and Index0 and Index1 name both.
     */
    public static final int styleable191Index0 = 0;
    public static final int styleable35Index17 = 17;
    public static final int styleable55Index7 = 7;
    public static final int styleable77Index4 = 4;
    public static final int styleable126Index7 = 7;
    public static final int styleable191Index1 = 1;
    public static final int styleable35Index18 = 18;
    public static final int styleable55Index8 = 8;
    /**
     * Reads 2130969358, the first of styleable70's eight entries. Adding an id below it would
     * shift all eight named reads.
     */
    public static final int styleable70Index0 = 0;
    public static final int styleable126Index8 = 8;
    /**
     * styleable147 holds 2130969663 and 2130969664, and Index0 and Index1 name both.
     */
    public static final int styleable147Index0 = 0;
    public static final int styleable166Index0 = 0;
    public static final int styleable35Index19 = 19;
    public static final int styleable55Index9 = 9;
    public static final int styleable70Index1 = 1;
    public static final int styleable126Index9 = 9;
    public static final int styleable147Index1 = 1;
    public static final int styleable166Index1 = 1;
    /**
     * Reads 2130969628, the first entry of styleable192. All six positions of that array are
     * named, from Index0 to Index5.
     */
    public static final int styleable192Index0 = 0;
    public static final int styleable35Index20 = 20;
    public static final int styleable55Index10 = 10;
    public static final int styleable70Index2 = 2;
    public static final int styleable126Index10 = 10;
    public static final int styleable166Index2 = 2;
    public static final int styleable192Index1 = 1;
    public static final int styleable35Index21 = 21;
    public static final int styleable55Index11 = 11;
    public static final int styleable70Index3 = 3;
    public static final int styleable126Index11 = 11;
    public static final int styleable166Index3 = 3;
    public static final int styleable192Index2 = 2;
    public static final int styleable55Index12 = 12;
    public static final int styleable70Index4 = 4;
    public static final int styleable166Index4 = 4;
    public static final int styleable192Index3 = 3;
    /**
     * Reads 2130969529, the last of styleable55's fourteen entries, so appending to that array
     * leaves every named read unchanged.
     */
    public static final int styleable55Index13 = 13;
    public static final int styleable70Index5 = 5;
    public static final int styleable166Index5 = 5;
    /**
     * Reads 2130969657, the entry just in front of the last one, 2130969747, which Index5 reads.
     */
    public static final int styleable192Index4 = 4;
    /**
     * Each array is an id set handed to a styled-attribute read. The result holds one value per
     * entry, in the same order, and the index constants address that order. Entries here run in
     * ascending order, so keep that order when editing, because reordering moves positions that
     * callers depend on. Ids recur across arrays at different positions: 2130968947 is
     * styleable1[12] but styleable12[3], so one array's index cannot be used with another array's
     * result.
     */
    public static final int[] styleable1 = new int[]{2130968669, 2130968676, 2130968677, 2130968853, 2130968854,
            2130968855, 2130968856, 2130968857, 2130968858, 2130968897, 2130968913, 2130968914, 2130968947, 2130969052,
            2130969059, 2130969065, 2130969066, 2130969071, 2130969082, 2130969107, 2130969229, 2130969761, 2130969807,
            2130969822, 2130969823, 2130969920, 2130969924, 2130970036, 2130970049};
    /**
     * styleable2 holds one id, 16842931, which is also position 0 of styleable49, styleable88 and
     * styleable129. No index constant in this class points into any of these four arrays.
     */
    public static final int[] styleable2 = new int[]{16842931};
    public static final int[] styleable3 = new int[]{16843071, 2130969682, 2130969683, 2130969684};
    /**
     * styleable4 is empty, so a read with it yields no values. No index constant in this class
     * points into it, and even position 0 would be out of range.
     */
    public static final int[] styleable4 = new int[0];
    public static final int[] styleable5 = new int[]{2130968669, 2130968676, 2130968792, 2130969052, 2130969924,
            2130970049};
    public static final int[] styleable6 = new int[]{2130968969, 2130969088};
    public static final int[] styleable7 = new int[]{16842994, 2130968727, 2130968728, 2130968742, 2130968869,
            2130969217, 2130969218, 2130969614, 2130969627, 2130969645, 2130969647, 2130969665, 2130969668, 2130969669,
            2130969670, 2130969671, 2130969877, 2130969881};
    public static final int[] styleable8 = new int[]{2130969354, 2130969402, 2130969403, 2130969544, 2130969545};
    /**
     * styleable9 and styleable161 hold the same six ids in the same order, but they are separate
     * arrays. Editing one leaves the other unchanged, and neither has an index constant in this
     * class.
     */
    public static final int[] styleable9 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleable10 = new int[]{16842960, 16843161};
    public static final int[] styleable11 = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int[] styleable12 = new int[]{16842964, 16843919, 16844096, 2130968947, 2130968970,
            2130969206, 2130969207, 2130969910};
    public static final int[] styleable13 = new int[]{2130969904, 2130969905, 2130969907, 2130969908};
    public static final int[] styleable14 = new int[]{2130969203, 2130969204, 2130969205};
    public static final int[] styleable15 = new int[]{16843033, 2130969895, 2130970034, 2130970035};
    public static final int[] styleable16 = new int[]{16843074, 2130970030, 2130970031, 2130970032};
    public static final int[] styleable17 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};
    public static final int[] styleable18 = new int[]{16842804, 2130968662, 2130968663, 2130968664, 2130968665,
            2130968666, 2130968928, 2130968929, 2130968930, 2130968931, 2130968933, 2130968934, 2130968935, 2130968936,
            2130968951, 2130968999, 2130969032, 2130969041, 2130969135, 2130969209, 2130969965, 2130970014};
    public static final int[] styleable19 = new int[]{16842839, 16842926, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618,
            2130968619, 2130968621, 2130968622, 2130968623, 2130968624, 2130968625, 2130968626, 2130968627, 2130968628,
            2130968629, 2130968630, 2130968631, 2130968632, 2130968633, 2130968634, 2130968635, 2130968636, 2130968637,
            2130968638, 2130968639, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968661, 2130968702,
            2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968729, 2130968730, 2130968747, 2130968757,
            2130968806, 2130968807, 2130968808, 2130968810, 2130968811, 2130968812, 2130968813, 2130968830, 2130968832,
            2130968842, 2130968868, 2130968910, 2130968911, 2130968912, 2130968916, 2130968921, 2130968940, 2130968941,
            2130968944, 2130968945, 2130968946, 2130969065, 2130969080, 2130969213, 2130969214, 2130969215, 2130969216,
            2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227,
            2130969616, 2130969653, 2130969694, 2130969695, 2130969785, 2130969786, 2130969787, 2130969806, 2130969808,
            2130969827, 2130969830, 2130969831, 2130969832, 2130969858, 2130969859, 2130969860, 2130969861, 2130969892,
            2130969893, 2130969931, 2130969988, 2130969990, 2130969991, 2130969992, 2130969994, 2130969995, 2130969996,
            2130969997, 2130970003, 2130970004, 2130970054, 2130970055, 2130970057, 2130970058, 2130970091, 2130970100,
            2130970101, 2130970102, 2130970103, 2130970104, 2130970105, 2130970106, 2130970107, 2130970108,
            2130970109};
    /**
     * styleable20 holds the 28 consecutive ids 2130968576 to 2130968603 and has no index constant
     * in this class, so any read through it must name positions directly.
     */
    public static final int[] styleable20 = new int[]{2130968576, 2130968577, 2130968578, 2130968579, 2130968580,
            2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589,
            2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603};
    /**
     * styleable21 holds a single id, so styleable21Index0 is its only valid position.
     */
    public static final int[] styleable21 = new int[]{2130969284};
    /**
     * Position 0 (2130969285) is unnamed. Removing it would leave styleable22Index1 out of range
     * in a one-entry array.
     */
    public static final int[] styleable22 = new int[]{2130969285, 2130969288};
    public static final int[] styleable23 = new int[]{2130968670, 2130968680, 2130968681, 2130968683, 2130968684,
            2130968685, 2130969067, 2130969068, 2130969277, 2130969767, 2130970089, 2130970090};
    /**
     * styleable24 has eight entries. Only positions 0, 5, 6 and 7 are named, and styleable24Index5
     * reads 2130969298. Positions 1 to 4 are unnamed but still push the named ones to where they
     * are.
     */
    public static final int[] styleable24 = new int[]{2130969293, 2130969294, 2130969295, 2130969296, 2130969297,
            2130969298, 2130969299, 2130969300};
    public static final int[] styleable25 = new int[]{16843065, 2130969057, 2130969083, 2130969582, 2130969870,
            2130969872, 2130970066, 2130970069, 2130970071};
    public static final int[] styleable26 = new int[]{2130968678, 2130968947, 2130968987, 2130968988, 2130968989,
            2130968990, 2130968991, 2130969060, 2130969760, 2130969778, 2130969780, 2130969781};
    public static final int[] styleable27 = new int[]{16843072, 2130969100};
    public static final int[] styleable28 = new int[]{16843039, 16843040, 16843840, 2130968678, 2130968692,
            2130968693, 2130968694, 2130968695, 2130968696, 2130968698, 2130968699, 2130968700, 2130969047, 2130969234,
            2130969235, 2130969236, 2130969778, 2130969780, 2130969781, 2130969784, 2130969864, 2130969867};
    public static final int[] styleable29 = new int[]{2130968648};
    public static final int[] styleable30 = new int[]{2130969826, 2130969869};
    public static final int[] styleable31 = new int[]{16843071, 16843072, 2130968733, 2130968734, 2130968735,
            2130968737, 2130968738, 2130968739, 2130968859, 2130968860, 2130968862, 2130968863, 2130968865};
    public static final int[] styleable32 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968750, 2130968751, 2130968755, 2130968756, 2130968758, 2130968759, 2130968760, 2130968762,
            2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968773, 2130968774, 2130968775,
            2130968777, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968961,
            2130969058, 2130969072, 2130969076, 2130969839, 2130969864, 2130969867, 2130969874, 2130970005,
            2130970015};
    public static final int[] styleable33 = new int[]{2130968749, 2130968769, 2130968770, 2130968771, 2130969862,
            2130969882, 2130969883};
    /**
     * styleable34 has eight entries, and all positions from 0 to 7 are named. A change anywhere in
     * it affects a named read.
     */
    public static final int[] styleable34 = new int[]{2130969313, 2130969314, 2130969337, 2130969338, 2130969339,
            2130969340, 2130969341, 2130969342};
    public static final int[] styleable35 = new int[]{2130969315, 2130969316, 2130969317, 2130969318, 2130969319,
            2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
            2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336};
    public static final int[] styleable36 = new int[]{2130969084, 2130969086, 2130969087};
    public static final int[] styleable37 = new int[]{2130968781, 2130968784};
    public static final int[] styleable38 = new int[]{2130968782, 2130969265, 2130969863};
    public static final int[] styleable39 = new int[]{2130968796, 2130968797, 2130968798, 2130968866, 2130968972,
            2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968986, 2130969043,
            2130969280, 2130969843, 2130969845, 2130969911, 2130970036, 2130970038, 2130970039, 2130970046,
            2130970053};
    public static final int[] styleable40 = new int[]{2130969144, 2130969145};
    public static final int[] styleable41 = new int[]{2130968804, 2130970083};
    public static final int[] styleable42 = new int[]{16843173, 16843551, 16844359, 2130968649, 2130969129};
    public static final int[] styleable43 = new int[]{16843015, 2130968725, 2130968731, 2130968732};
    public static final int[] styleable44 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968653, 2130968687, 2130968688, 2130968689, 2130968743, 2130968849, 2130968927, 2130969012,
            2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021,
            2130969022, 2130969023, 2130969024, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969146,
            2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
            2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164,
            2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
            2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
            2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969189, 2130969190, 2130969191, 2130969192,
            2130969193, 2130969194, 2130969195, 2130969196, 2130969608, 2130969609, 2130969793, 2130969800, 2130970075,
            2130970077, 2130970092};
    public static final int[] styleable45 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
            16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968687, 2130968688,
            2130968689, 2130968743, 2130968846, 2130968849, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016,
            2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969026,
            2130969027, 2130969028, 2130969029, 2130969030, 2130969138, 2130969146, 2130969147, 2130969148, 2130969149,
            2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158,
            2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
            2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176,
            2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185,
            2130969186, 2130969187, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195,
            2130969196, 2130969202};
    public static final int[] styleable46 = new int[]{2130968851, 2130969804};
    public static final int[] styleable47 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130968653, 2130968687, 2130968688, 2130968689, 2130968743, 2130968849,
            2130968909, 2130968927, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018,
            2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969026, 2130969027, 2130969028,
            2130969029, 2130969030, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
            2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161,
            2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170,
            2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179,
            2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969189,
            2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969608, 2130969609,
            2130969793, 2130969800, 2130970075, 2130970077};
    public static final int[] styleable48 = new int[]{2130969128, 2130969909};
    public static final int[] styleable49 = new int[]{16842931, 2130969141, 2130969142, 2130969143, 2130969188,
            2130969197, 2130969198};
    public static final int[] styleable50 = new int[]{2130968660, 2130968891, 2130968892, 2130968893, 2130968894,
            2130968895, 2130968896, 2130968898, 2130968899};
    public static final int[] styleable51 = new int[]{2130969312, 2130969367, 2130969392, 2130969435, 2130969440,
            2130969470, 2130969504, 2130969512, 2130969516, 2130969577};
    public static final int[] styleable52 = new int[]{2130968658, 2130968659, 2130968686, 2130968805, 2130968932,
            2130969046, 2130969891, 2130970018};
    public static final int[] styleable53 = new int[]{2130969394, 2130969513, 2130969530, 2130969533, 2130969546,
            2130969563, 2130969564, 2130969565, 2130969566, 2130969567};
    public static final int[] styleable54 = new int[]{2130969438, 2130969500, 2130969511};
    public static final int[] styleable55 = new int[]{2130969286, 2130969287, 2130969360, 2130969361, 2130969362,
            2130969363, 2130969364, 2130969368, 2130969369, 2130969395, 2130969396, 2130969409, 2130969497,
            2130969529};
    public static final int[] styleable56 = new int[]{2130969371, 2130969372};
    public static final int[] styleable57 = new int[]{2130968795, 2130968947, 2130968980, 2130969058, 2130969874,
            2130969878};
    public static final int[] styleable58 = new int[]{2130968690, 2130968691};
    /**
     * styleable59 holds 30 entries. Its named positions run from 8 to 29, with 25 skipped.
     * Positions 0 to 7 carry no constant, but they are why styleable59Index8 starts at the ninth
     * entry.
     */
    public static final int[] styleable59 = new int[]{2130969374, 2130969410, 2130969418, 2130969419, 2130969420,
            2130969421, 2130969422, 2130969423, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449,
            2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458,
            2130969459, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969480};
    public static final int[] styleable60 = new int[]{16842766, 2130968678, 2130968679, 2130968701, 2130968947,
            2130968961, 2130968992, 2130968993, 2130969058, 2130969070, 2130969279, 2130969821, 2130969839, 2130969864,
            2130969867, 2130969874, 2130970085};
    /**
     * 2130968690 is position 0 in both styleable58 and styleable61, but 2130968691 is only in
     * styleable58. A read through styleable61 returns a single value.
     */
    public static final int[] styleable61 = new int[]{2130968690};
    public static final int[] styleable62 = new int[]{2130969118, 2130969211};
    public static final int[] styleable63 = new int[]{2130969652, 2130969681, 2130969686, 2130969687, 2130969697,
            2130969732, 2130969733, 2130969755};
    public static final int[] styleable64 = new int[]{2130969033, 2130969034, 2130969035, 2130969036, 2130969037,
            2130969038, 2130969039};
    public static final int[] styleable65 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969031,
            2130969040, 2130969041, 2130969042, 2130970082};
    public static final int[] styleable66 = new int[]{16843017, 16843264, 2130969044};
    public static final int[] styleable67 = new int[]{2130969343, 2130969482};
    public static final int[] styleable68 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] styleable69 = new int[]{16843173, 16844052};
    /**
     * styleable70 has eight entries, and all positions from 0 to 7 are named.
     */
    public static final int[] styleable70 = new int[]{2130969358, 2130969365, 2130969366, 2130969381, 2130969408,
            2130969473, 2130969496, 2130969507};
    public static final int[] styleable71 = new int[]{2130969376, 2130969377, 2130969378, 2130969379};
    public static final int[] styleable72 = new int[]{2130969351, 2130969424, 2130969425, 2130969426, 2130969427,
            2130969428, 2130969429, 2130969481, 2130969499, 2130969506, 2130969509, 2130969541, 2130969543, 2130969552,
            2130969574};
    public static final int[] styleable73 = new int[]{2130968651, 2130968719, 2130968867, 2130968888, 2130969776,
            2130969840, 2130969841, 2130969842, 2130970094};
    public static final int[] styleable74 = new int[]{2130969301, 2130969471, 2130969472};
    /**
     * Every id of styleable75 is also in styleable28, but at other positions: 2130969234 is
     * styleable75[0] yet styleable28[13]. Neither array has an index constant in this class.
     */
    public static final int[] styleable75 = new int[]{2130969234, 2130969235, 2130969236, 2130969778, 2130969780,
            2130969781, 2130969784};
    public static final int[] styleable76 = new int[]{2130969289, 2130969290, 2130969442, 2130969490, 2130969491,
            2130969493, 2130969542, 2130969549, 2130969550, 2130969551};
    public static final int[] styleable77 = new int[]{2130969494, 2130969539, 2130969540, 2130969547, 2130969548};
    public static final int[] styleable78 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968890, 2130969045, 2130969608, 2130969610,
            2130970075, 2130970077};
    public static final int[] styleable79 = new int[]{2130968668};
    public static final int[] styleable80 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968890, 2130969045, 2130969608, 2130969610, 2130970075,
            2130970077, 2130970096, 2130970097, 2130970098, 2130970099};
    public static final int[] styleable81 = new int[]{2130968890, 2130968927, 2130969045, 2130969126, 2130969610,
            2130969793, 2130969795, 2130969796, 2130969797, 2130969798, 2130969884, 2130970075};
    /**
     * styleable80 and styleable82 match in positions 0 to 15 and then differ. styleable82
     * continues with 2130970095, while styleable80 ends with 2130970099, so 2130970096 is
     * styleable80[16] but styleable82[17].
     */
    public static final int[] styleable82 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968890, 2130969045, 2130969608, 2130969610, 2130970075,
            2130970077, 2130970095, 2130970096, 2130970097, 2130970098};
    public static final int[] styleable83 = new int[]{2130969045, 2130969610, 2130969611, 2130969612, 2130969769,
            2130969771, 2130969772, 2130970079, 2130970080, 2130970081};
    /**
     * styleable84 has five entries, and positions 1, 3 and 4 are named. styleable84Index4 reads
     * 2130969210, which is the last entry.
     */
    public static final int[] styleable84 = new int[]{2130969069, 2130969104, 2130969131, 2130969132, 2130969210};
    public static final int[] styleable85 = new int[]{2130969292, 2130969350, 2130969386};
    public static final int[] styleable86 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843701, 16843702, 2130968687, 2130968688, 2130968689, 2130968743, 2130968849, 2130969146,
            2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
            2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164,
            2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
            2130969174, 2130969175, 2130969176, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
            2130969184, 2130969185, 2130969186, 2130969187, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193,
            2130969194, 2130969195, 2130969196, 2130969278, 2130969282, 2130969581, 2130969586};
    public static final int[] styleable87 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968914,
            2130968919, 2130969578, 2130969873};
    public static final int[] styleable88 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] styleable89 = new int[]{2130969081, 2130969085};
    public static final int[] styleable90 = new int[]{16843436, 16843437};
    public static final int[] styleable91 = new int[]{2130969359, 2130969436, 2130969510};
    public static final int[] styleable92 = new int[]{2130969672};
    public static final int[] styleable93 = new int[]{2130968652, 2130969097};
    public static final int[] styleable94 = new int[]{2130969355, 2130969356, 2130969357, 2130969373, 2130969432,
            2130969433};
    /**
     * styleable95 has eight entries, and positions 1, 3, 5, 6 and 7 are named. The unnamed entries
     * at 0, 2 and 4 still hold their slots.
     */
    public static final int[] styleable95 = new int[]{2130969397, 2130969398, 2130969399, 2130969400, 2130969401,
            2130969430, 2130969431, 2130969498};
    public static final int[] styleable96 = new int[]{2130969637, 2130969641, 2130969642, 2130969643, 2130969644,
            2130969678, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969734, 2130969735, 2130969736,
            2130969737, 2130969738, 2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969744,
            2130969745};
    public static final int[] styleable97 = new int[]{2130968671, 2130968672, 2130968673, 2130968674};
    public static final int[] styleable98 = new int[]{2130969237, 2130969238, 2130969239, 2130969240, 2130969241,
            2130969242};
    public static final int[] styleable99 = new int[]{16843296, 2130969879, 2130969880};
    public static final int[] styleable100 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968678, 2130968679, 2130968876, 2130968947, 2130969071, 2130969073, 2130969074, 2130969075, 2130969077,
            2130969078, 2130969839, 2130969864, 2130969867, 2130969912, 2130969913};
    public static final int[] styleable101 = new int[]{2130968748, 2130969862, 2130969883};
    public static final int[] styleable102 = new int[]{16843277, 2130968900, 2130968901, 2130968902, 2130968903,
            2130969766, 2130969829, 2130970110, 2130970111, 2130970112};
    public static final int[] styleable103 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969098,
            2130969111, 2130969112, 2130969119, 2130969120, 2130969124};
    public static final int[] styleable104 = new int[]{16843237, 2130968736, 2130968750, 2130968752, 2130968753,
            2130968754, 2130968755, 2130969839, 2130969864, 2130969867, 2130969906, 2130969912, 2130969913};
    public static final int[] styleable105 = new int[]{2130968731, 2130968741, 2130970087};
    /**
     * 2130970087 is position 1 here, position 2 in styleable105 and position 0 in styleable170, so
     * its slot depends on which array was passed to the read.
     */
    public static final int[] styleable106 = new int[]{2130968731, 2130970087};
    public static final int[] styleable107 = new int[]{2130969864, 2130969867};
    public static final int[] styleable108 = new int[]{16843958, 16844159, 2130969209};
    public static final int[] styleable109 = new int[]{16842804, 16844159, 2130969209};
    public static final int[] styleable110 = new int[]{2130968783, 2130969127};
    public static final int[] styleable111 = new int[]{2130969230, 2130969232, 2130969760, 2130969921, 2130970037};
    public static final int[] styleable112 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] styleable113 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968620, 2130968640, 2130968642,
            2130968650, 2130968852, 2130969077, 2130969078, 2130969768, 2130969871, 2130970060};
    public static final int[] styleable114 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130969814, 2130969914};
    public static final int[] styleable115 = new int[]{2130969587, 2130969588, 2130969589, 2130969590, 2130969591,
            2130969592};
    public static final int[] styleable116 = new int[]{2130968653, 2130968927, 2130969607, 2130969609, 2130969793,
            2130970075};
    public static final int[] styleable117 = new int[]{2130969770, 2130969773};
    public static final int[] styleable118 = new int[]{2130968656, 2130968889, 2130969138, 2130969593, 2130969608,
            2130969875};
    public static final int[] styleable119 = new int[]{2130968904, 2130969139};
    public static final int[] styleable120 = new int[]{2130969962, 2130969963, 2130969964};
    /**
     * styleable121 and styleable122 both hold 2130969818 at position 1. The ids match, but each
     * index constant must still be used only with the result read through its own array.
     */
    public static final int[] styleable121 = new int[]{2130969700, 2130969818};
    public static final int[] styleable122 = new int[]{2130969817, 2130969818, 2130970050, 2130970051, 2130970052};
    public static final int[] styleable123 = new int[]{2130968925, 2130968926, 2130969815, 2130969816, 2130969819,
            2130969820, 2130969828, 2130970034, 2130970086};
    public static final int[] styleable124 = new int[]{2130969514, 2130969515};
    public static final int[] styleable125 = new int[]{2130969228};
    public static final int[] styleable126 = new int[]{2130969000, 2130969001, 2130969846, 2130969847, 2130969848,
            2130969849, 2130969850, 2130969851, 2130969852, 2130969853, 2130969854, 2130969855};
    public static final int[] styleable127 = new int[]{2130968678, 2130968947, 2130969095, 2130969096, 2130969102,
            2130969103, 2130969108, 2130969109, 2130969110, 2130969122, 2130969123, 2130969124, 2130969134,
            2130969579};
    public static final int[] styleable128 = new int[]{2130969051, 2130969106, 2130969580, 2130969778, 2130969784};
    public static final int[] styleable129 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968704,
            2130968917, 2130968918, 2130968938, 2130968947, 2130969051, 2130969096, 2130969099, 2130969101, 2130969102,
            2130969103, 2130969105, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116,
            2130969117, 2130969121, 2130969124, 2130969125, 2130969579, 2130969864, 2130969867, 2130969915, 2130969916,
            2130969917, 2130969918, 2130970061};
    public static final int[] styleable130 = new int[]{2130969460, 2130969461, 2130969462, 2130969463, 2130969464,
            2130969465, 2130969466, 2130969467, 2130969468, 2130969469};
    public static final int[] styleable131 = new int[]{2130968780, 2130969961};
    public static final int[] styleable132 = new int[]{2130968922, 2130968923, 2130968924, 2130969208, 2130969274,
            2130969281, 2130969613, 2130969764, 2130969774, 2130970062, 2130970063, 2130970064};
    public static final int[] styleable133 = new int[]{2130969353, 2130969370, 2130969375, 2130969380, 2130969383,
            2130969495, 2130969528};
    public static final int[] styleable134 = new int[]{2130969344};
    public static final int[] styleable135 = new int[]{16843126, 16843465, 2130969775};
    public static final int[] styleable136 = new int[]{2130969903};
    public static final int[] styleable137 = new int[]{2130969809, 2130970084};
    public static final int[] styleable138 = new int[]{2130969696, 2130969754};
    public static final int[] styleable139 = new int[]{2130969387, 2130969388, 2130969389, 2130969390, 2130969391,
            2130969393, 2130969434, 2130969437, 2130969439, 2130969441, 2130969443, 2130969489, 2130969492,
            2130969503};
    public static final int[] styleable140 = new int[]{16842972, 16843551, 2130969177, 2130969608, 2130970092};
    public static final int[] styleable141 = new int[]{2130969265};
    public static final int[] styleable142 = new int[]{2130969583, 2130970088};
    public static final int[] styleable143 = new int[]{2130969777, 2130969783};
    public static final int[] styleable144 = new int[]{2130969411, 2130969412, 2130969413, 2130969414, 2130969415,
            2130969416, 2130969417, 2130969474};
    public static final int[] styleable145 = new int[]{16842948, 16842987, 16842993, 2130968994, 2130968995,
            2130968996, 2130968997, 2130968998, 2130969140, 2130969838, 2130969890, 2130969896};
    /**
     * styleable146 has three entries, and only positions 0 and 2 are named. styleable146Index2
     * reads 2130969384 because the unnamed 2130969349 sits at position 1.
     */
    public static final int[] styleable146 = new int[]{2130969302, 2130969349, 2130969384};
    public static final int[] styleable147 = new int[]{2130969663, 2130969664};
    public static final int[] styleable148 = new int[]{2130969089};
    public static final int[] styleable149 = new int[]{2130968697};
    public static final int[] styleable150 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968785,
            2130968845, 2130968905, 2130969048, 2130969079, 2130969137, 2130969824, 2130969825, 2130969856, 2130969857,
            2130969919, 2130969928, 2130970093};
    public static final int[] styleable151 = new int[]{2130969303, 2130969555, 2130969559};
    public static final int[] styleable152 = new int[]{2130969291, 2130969505};
    public static final int[] styleable153 = new int[]{2130968871, 2130968872, 2130968873, 2130968874, 2130968875,
            2130968877, 2130968878, 2130968879, 2130968880, 2130968881};
    public static final int[] styleable154 = new int[]{2130968859, 2130968860, 2130968861, 2130968862, 2130968863,
            2130968864, 2130968865, 2130969864, 2130969867, 2130969912, 2130969913};
    public static final int[] styleable155 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969049,
            2130969050, 2130969130, 2130969133, 2130970019, 2130970020, 2130970021, 2130970022, 2130970023, 2130970027,
            2130970028, 2130970029, 2130970033, 2130970066, 2130970067, 2130970068, 2130970070};
    public static final int[] styleable156 = new int[]{2130969662};
    public static final int[] styleable157 = new int[]{2130969887, 2130969888, 2130969889};
    public static final int[] styleable158 = new int[]{16843039, 2130968641, 2130968654, 2130968675, 2130968678,
            2130968679, 2130968947, 2130969275};
    public static final int[] styleable159 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969807};
    public static final int[] styleable160 = new int[]{16842960, 2130968850};
    public static final int[] styleable161 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 is the only id here, position 1 in styleable10 and position 0 in styleable11.
     */
    public static final int[] styleable162 = new int[]{16843161};
    public static final int[] styleable163 = new int[]{2130968906};
    public static final int[] styleable164 = new int[]{2130969517, 2130969518, 2130969519, 2130969520, 2130969521,
            2130969715};
    /**
     * styleable165 has 19 entries. styleable165Index0 through styleable165Index18 cover every one
     * of them.
     */
    public static final int[] styleable165 = new int[]{2130969283, 2130969382, 2130969404, 2130969405, 2130969406,
            2130969407, 2130969483, 2130969501, 2130969502, 2130969508, 2130969522, 2130969523, 2130969524, 2130969525,
            2130969526, 2130969527, 2130969553, 2130969554, 2130969576};
    /**
     * styleable166 has eight entries, and all positions from 0 to 7 are named.
     */
    public static final int[] styleable166 = new int[]{2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
            2130969309, 2130969310, 2130969311};
    public static final int[] styleable167 = new int[]{2130969648, 2130969649, 2130969650, 2130969651};
    /**
     * styleable168 has 14 entries. Its named positions are 0 to 7 and 9 to 13, with 8 left
     * unnamed.
     */
    public static final int[] styleable168 = new int[]{2130969385, 2130969534, 2130969535, 2130969556, 2130969557,
            2130969558, 2130969560, 2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573,
            2130969575};
    public static final int[] styleable169 = new int[]{16843044, 16843045, 16843074, 2130969876, 2130969894,
            2130969929, 2130969930, 2130969932, 2130970024, 2130970025, 2130970026, 2130970065, 2130970072,
            2130970073};
    public static final int[] styleable170 = new int[]{2130970087};
    public static final int[] styleable171 = new int[]{2130969352, 2130969531, 2130969532};
    public static final int[] styleable172 = new int[]{16842754, 16842994, 16843087};
    /**
     * styleable173 runs without gaps from 2130969933 to 2130969954 and then holds 2130969956,
     * 2130969958, 2130969959 and 2130969960. It has no index constant in this class.
     */
    public static final int[] styleable173 = new int[]{2130969933, 2130969934, 2130969935, 2130969936, 2130969937,
            2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943, 2130969944, 2130969945, 2130969946,
            2130969947, 2130969948, 2130969949, 2130969950, 2130969951, 2130969952, 2130969953, 2130969954, 2130969956,
            2130969958, 2130969959, 2130969960};
    public static final int[] styleable174 = new int[]{2130969538};
    public static final int[] styleable175 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969032, 2130969041, 2130969965,
            2130970014};
    public static final int[] styleable176 = new int[]{2130970009};
    public static final int[] styleable177 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095,
            16843098, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715,
            2130968716, 2130968717, 2130968718, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887,
            2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968962, 2130968963, 2130968964,
            2130968965, 2130968966, 2130968967, 2130968968, 2130968971, 2130969053, 2130969054, 2130969055, 2130969056,
            2130969061, 2130969062, 2130969063, 2130969064, 2130969788, 2130969789, 2130969790, 2130969791, 2130969792,
            2130969801, 2130969802, 2130969803, 2130969811, 2130969812, 2130969813, 2130969864, 2130969867, 2130969898,
            2130969899, 2130969900, 2130969901, 2130969902, 2130969925, 2130969926, 2130969927};
    public static final int[] styleable178 = new int[]{2130969615, 2130969617, 2130969618, 2130969619, 2130969622,
            2130969623, 2130969624, 2130969625, 2130969626, 2130969629, 2130969630, 2130969631, 2130969633, 2130969634,
            2130969639, 2130969654, 2130969655, 2130969658, 2130969659, 2130969660, 2130969661, 2130969679, 2130969689,
            2130969690, 2130969691, 2130969692, 2130969702, 2130969713, 2130969724, 2130969749, 2130969750,
            2130969757};
    public static final int[] styleable179 = new int[]{2130969093, 2130969094};
    public static final int[] styleable180 = new int[]{16842804, 2130968959, 2130968960};
    public static final int[] styleable181 = new int[]{2130969561, 2130969562};
    public static final int[] styleable182 = new int[]{16842927, 16843072, 2130968726, 2130968793, 2130968794,
            2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130969229, 2130969231, 2130969276,
            2130969579, 2130969646, 2130969746, 2130969748, 2130969758, 2130969759, 2130969807, 2130969920, 2130969922,
            2130969923, 2130970036, 2130970040, 2130970041, 2130970042, 2130970043, 2130970044, 2130970045, 2130970047,
            2130970048};
    public static final int[] styleable183 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072,
            16843087, 2130968678};
    public static final int[] styleable184 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840};
    public static final int[] styleable185 = new int[]{16842960, 2130968667, 2130968847, 2130968848, 2130968942,
            2130969139, 2130969605, 2130969793, 2130969897, 2130970074, 2130970076};
    public static final int[] styleable186 = new int[]{2130968850, 2130969834, 2130969835, 2130969836, 2130969837};
    public static final int[] styleable187 = new int[]{16842752, 16842970, 2130969779, 2130969782, 2130970016};
    public static final int[] styleable188 = new int[]{16842964, 2130968678, 2130968679};
    /**
     * 16842948 is position 0 here and in styleable44, styleable45, styleable47, styleable86 and
     * styleable145, but position 1 in styleable87.
     */
    public static final int[] styleable189 = new int[]{16842948};
    public static final int[] styleable190 = new int[]{16842960, 16842994, 16842995};
    public static final int[] styleable191 = new int[]{2130969710, 2130969711};
    public static final int[] styleable192 = new int[]{2130969628, 2130969635, 2130969636, 2130969656, 2130969657,
            2130969747};
    /**
     * styleable193 has nine entries. Named positions are 0 and 2 to 7, while 1 and 8 are unnamed
     * but keep their slots.
     */
    public static final int[] styleable193 = new int[]{2130969345, 2130969346, 2130969347, 2130969348, 2130969484,
            2130969485, 2130969486, 2130969487, 2130969488};
}
