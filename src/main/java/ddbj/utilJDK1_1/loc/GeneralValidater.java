/*
 * Checks the syntax of parsed location expressions by visiting their nodes and reporting problems
 * through throwError and throwWarning, using message texts from messageList. seqlength and
 * top_circular are set only by the constructors that take a length. Any coordinate whose eflg is
 * set is replaced by seqlength. A between position that wraps from seqlength to 1 is allowed when
 * top_circular is set. Between positions and bounded positions are checked for coordinate order,
 * numbers for a leading zero, and join lists for members that overlap or abut. The boolean each
 * visit returns decides whether the walk goes on into that node's parts.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.MessageList;

/**
 * LOCATION & REFERENCE SYNTAX のチェック
 */

public class GeneralValidater extends VisitingLocValidater {
    //メンバ変数・定数
    private int seqlength = 0;
    /**
     * When true, visit(LocBetween) accepts the pair seqlength then 1 as the wrap point of a
     * circular sequence.
     */
    private boolean top_circular = false;

    /**
     * インスタンスを構築します.
     *    between 位置表現の開始座標と終了座標の比較
     *    bounded 位置表現の開始座標と終了座標の比較
     *    join 表現での前後位置表現の関係比較
     */
    public GeneralValidater(MessageList messageList) {
        super(messageList);
    }

    /**
     *インスタンスを構築します.
     */
    public GeneralValidater(LocMessageCapsule capsule,
                            MessageList messageList) {

        super(capsule, messageList);
    }

    /**
     *インスタンスを構築します.
     */
    public GeneralValidater(int length, boolean top,
                            MessageList messageList) {

        super(messageList);
        // Without one of the length-taking constructors, seqlength stays 0, so any coordinate with
        // eflg set is treated as 0.
        seqlength = length;
        top_circular = top;
    }

    /**
     *インスタンスを構築します.
     */
    public GeneralValidater(LocMessageCapsule capsule,
                            MessageList messageList,
                            int length, boolean top) {

        // Calls the capsule constructor first, then sets length and circularity, which that
        // constructor leaves at 0 and false.
        this(capsule, messageList);
        seqlength = length;
        top_circular = top;
    }

    /**
     * between 走査==>eflgがある場合:1'st/2'nd/1..5/5..1/6..1 に対応
     */
    public boolean visit(LocBetween locBetween) {

        LocNumber locNumber_first = locBetween.getLnumber();
        LocNumber locNumber_second = locBetween.getRnumber();

        if ((locNumber_first != null) && (locNumber_second != null)) {
            int first_value = locNumber_first.getValue();
            int second_value = locNumber_second.getValue();
            boolean first_eflg = locNumber_first.getEflg();
            boolean second_eflg = locNumber_second.getEflg();

            // A number with eflg set is compared as seqlength instead of its own value.
            if (true == first_eflg) {
                first_value = seqlength;
            }

            if (true == second_eflg) {
                second_value = seqlength;
            }

            // Example with seqlength 100: 5^6 passes; 5^7 raises error 9010 with ID 1032; 100^1
            // passes only when top_circular is true.
            if (second_value != (first_value + 1)) {
                //環状配列の末尾と先頭の間は許可
                if ((first_value == seqlength) &&
                        (second_value == 1) && (true == top_circular)) {
                    return false;
                }

                throwError(messageList.getMessage(9000 + 10,
                        new Object[]{locBetween.toString()}),
                        MessageList.paddingJPID(1032));
                return false;
            }
        } else {
            // Both missing ends can be reported for the same node, each through message 92 with
            // its own field name.
            if (locNumber_first == null) { //"Start",
                throwError(messageList.getMessage(92,
                        new Object[]{locBetween.toString(),
                                "Start", "between_position"}));
            }
            if (locNumber_second == null) { //"End",
                throwError(messageList.getMessage(92,
                        new Object[]{locBetween.toString(),
                                "End", "between_position"}));
            }
        }
        // Every path returns false, so this node's own numbers are not handed to visit(LocNumber)
        // and get no leading-zero check from this visitor.
        return false;
    }//visit

    /**
     * 数字("0"を先頭に持つ) の走査
     */
    public boolean visit(LocNumber locNumber) {

        // The check works on the printed text, so "007" raises error 148 while "7" passes.
        String number_string = locNumber.toString();

        //---numberの先頭に"0"があるか
        if (number_string.startsWith("0")) {
            throwError(messageList.getMessage(148,
                    new Object[]{locNumber.toString()}),
                    MessageList.paddingJPID(148));
        }
        // Returning true lets the walk continue past numbers.
        return true;
    }//visit

    /**
     * bounded 走査 ==>bounded 位置表現の正否を判断する(2'nd(未満) <=1'st(以下))
     */
    public boolean visit(LocBounded locBounded) {

        // Nothing is checked or reported when either point is missing; the method still returns
        // true.
        LocPoint locPoint_first = locBounded.getLpoint();
        LocPoint locPoint_second = locBounded.getRpoint();

        if ((locPoint_first != null) && (locPoint_second != null)) {
            if ((locPoint_first instanceof LocBetween) &&
                    (locPoint_second instanceof LocBetween)) {

                // Both points are ranges. Example: (1.3)..(5.8) passes, because 1 < 8 and 3 < 5.
                // (1.6)..(5.8) fails in the final else branch, because 6 is not below 5.
                int first_min = locPoint_first.minValue();
                int first_max = locPoint_first.maxValue();

                int second_min = locPoint_second.minValue();
                int second_max = locPoint_second.maxValue();

                boolean first_lnumber_eflg =
                        ((LocBetween) locPoint_first).lnumber.getEflg();
                boolean first_rnumber_eflg =
                        ((LocBetween) locPoint_first).rnumber.getEflg();

                boolean second_lnumber_eflg =
                        ((LocBetween) locPoint_second).lnumber.getEflg();
                boolean second_rnumber_eflg =
                        ((LocBetween) locPoint_second).rnumber.getEflg();

                if (first_lnumber_eflg == true) {
                    first_min = seqlength;
                }

                if (first_rnumber_eflg == true) {
                    first_max = seqlength;
                }

                if (second_lnumber_eflg == true) {
                    second_min = seqlength;
                }

                if (second_rnumber_eflg == true) {
                    second_max = seqlength;
                }

                // This branch catches the first range lying after or extending past the second;
                // its early return gives the same result as falling through.
                if ((first_max > second_max) || (first_min > second_min)) {
                    throwError(messageList.getMessage(9000 + 10,
                            new Object[]{locBounded.toString()}),
                            MessageList.paddingJPID(1032));
                    return true;
                } else if ((first_min < second_max) &&
                        (first_max < second_min)) {

                } else {
                    throwError(messageList.getMessage(9000 + 10,
                            new Object[]{locBounded.toString()}),
                            MessageList.paddingJPID(1032));
                }



            } else if (locPoint_first instanceof LocBetween) {


                // Only the first point is a range, so its maximum must lie strictly below the
                // second point's minimum. Example: (1.3)..10 passes; (1.12)..10 fails.
                int first_min = locPoint_first.minValue();
                int first_max = locPoint_first.maxValue();

                int second_min = locPoint_second.minValue();

                boolean first_lnumber_eflg =
                        ((LocBetween) locPoint_first).lnumber.getEflg();
                boolean first_rnumber_eflg =
                        ((LocBetween) locPoint_first).rnumber.getEflg();
                boolean second_eflg = locPoint_second.getEflg();

                if (first_lnumber_eflg == true) {
                    first_min = seqlength;
                }

                if (first_rnumber_eflg == true) {
                    first_max = seqlength;
                }

                if (second_eflg == true) {
                    second_min = seqlength;
                }

                if (first_max < second_min) {

                } else {
                    throwError(messageList.getMessage(9000 + 10,
                            new Object[]{locBounded.toString()}),
                            MessageList.paddingJPID(1032));
                }


            } else if (locPoint_second instanceof LocBetween) {


                // The mirror case: the first single point must lie strictly below the minimum of
                // the second range.
                int first_max = locPoint_first.maxValue();

                int second_min = locPoint_second.minValue();
                int second_max = locPoint_second.maxValue();

                boolean first_eflg = locPoint_first.getEflg();
                boolean second_lnumber_eflg =
                        ((LocBetween) locPoint_second).lnumber.getEflg();
                boolean second_rnumber_eflg =
                        ((LocBetween) locPoint_second).rnumber.getEflg();

                if (first_eflg == true) {
                    first_max = seqlength;
                }

                if (second_lnumber_eflg == true) {
                    second_min = seqlength;
                }

                if (second_rnumber_eflg == true) {
                    second_max = seqlength;
                }

                if (first_max < second_min) {

                } else {
                    throwError(messageList.getMessage(9000 + 10,
                            new Object[]{locBounded.toString()}),
                            MessageList.paddingJPID(1032));
                }


            } else {
                // Two plain points must be strictly increasing, so 5..5 is reported as well as
                // 9..5.
                int first_max = locPoint_first.maxValue();
                int second_min = locPoint_second.minValue();

                boolean first_eflg = locPoint_first.getEflg();
                boolean second_eflg = locPoint_second.getEflg();

                if (first_eflg == true) {
                    first_max = seqlength;
                }

                if (second_eflg == true) {
                    second_min = seqlength;
                }


                if (first_max < second_min) {

                } else {
                    throwError(messageList.getMessage(9000 + 10,
                            new Object[]{locBounded.toString()}),
                            MessageList.paddingJPID(1032));
                }

            }
        }//if((left!=null)&&(right!=null))
        // Returns true so the points' numbers are still visited, for example for the leading-zero
        // check.
        return true;
    }//visit

    /**
     * join 走査 ==>join 表現位置比較を行い前後位置の重複を判断する
     */

    /*
     * 位置表現が重複している時、および "1..5,6..9" のように隙間なく連なっている時、警告とする
     */

    public boolean visit(LocJoin locJoin) {


        // The list is a chain: each LocListLink holds one member plus the rest, and a LocListTerm
        // ends the chain.
        LocList locList = locJoin.getList();

        // For a join( operator, a complement member containing "order" is rejected; for any other
        // operator, one containing "join" is rejected.
        String locjoin_location_second = "";

        int now_locjoin_location_min = 0;
        int last_locjoin_location_max = 0;

        if (locList != null) {
            // A chain that starts with a LocListTerm has a single member, and error 9011 is raised
            // for it.
            if (locList instanceof LocListTerm) {
                throwError(messageList.getMessage(9000 + 11,
                        new Object[]{locJoin.toString()}),
                        MessageList.paddingJPID(1033));
                return true;
            } else {

                if ("join(".equals(
                        locJoin.getLoperator().toString())) {
                    locjoin_location_second = "order";
                } else {
                    locjoin_location_second = "join";
                }


                while (locList != null) {
                    LocDescription locDescription =
                            locList.getDescription();

                    // The text tested is the list from this member onward, so a match later in the
                    // list can also trigger the error while looking at this member.
                    if (locList.toString().startsWith("complement") &&
                            (0 < locList.toString().indexOf(
                                    locjoin_location_second))) {
                        throwError(messageList.getMessage(9000 + 11,
                                new Object[]{locJoin.toString()}),
                                MessageList.paddingJPID(1033));
                        return true;
                    }
                    // A minimum or maximum of 0 counts as unknown, and the comparison with the
                    // previous member is skipped.
                    now_locjoin_location_min = locDescription.
                            minValue();
                    int now_locjoin_location_max = locDescription.
                            maxValue();

                    //直前の位置表現の終了座標と比較
                    if ((now_locjoin_location_min != 0) &&
                            (last_locjoin_location_max != 0)) {
                        // Only neighbouring members are compared, in written order. Example:
                        // 1..5,3..9 warns 9013 (ID 82) for overlap; 1..5,6..9 warns 9012 (ID 81)
                        // for abutting; 1..5,8..9 gives nothing.
                        if (last_locjoin_location_max >=
                                now_locjoin_location_min) {
                            throwWarning(messageList.getMessage(9000 + 13,
                                    new Object[]{locJoin.toString()}),
                                    MessageList.paddingJPID(82));
                        } else if ((last_locjoin_location_max + 1) ==
                                now_locjoin_location_min) {
                            throwWarning(messageList.getMessage(9000 + 12,
                                    new Object[]{locJoin.toString()}),
                                    MessageList.paddingJPID(81));
                        }
                    }

                    // The maximum is carried forward even when this member's minimum was 0.
                    last_locjoin_location_max = now_locjoin_location_max;


                    if (locList instanceof LocListLink) {
                        locList = ((LocListLink) locList).getList();
                    } else {
                        locList = null;
                    }
                }
            }
        } else {

            // A join without any list raises the same error as a single-member join.
            throwError(messageList.getMessage(9000 + 11,
                    new Object[]{locJoin.toString()}),
                    MessageList.paddingJPID(1033));
            return true;
        }
        return true;
    }//visit

    /**
     * Without a pos part there is nothing to descend into, so false stops the walk at this node.
     */
    public boolean visit(LocAnticodon locAnticodon) {

        if (locAnticodon.getAnticodonPos() == null) {
            return false;
        }
        return true;
    }//visit

}//GeneralValidater
