/*
 * Names the three actions the shared confirmation popup can carry.
 */
package elvoto.activity;

enum RelativeCircleAction{
    AGREE_RELATIVE_TO_CIR,
    REFUSE_RELATIVE_TO_CIR,
    DEL_RELATIVE_CIR,
}
