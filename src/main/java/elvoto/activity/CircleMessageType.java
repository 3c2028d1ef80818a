/*
 * Values stored as the confirm popup's tag so its handler knows which circle action to confirm.
 */
package elvoto.activity;

enum CircleMessageType {
	AGREE_ADD_TO_AS_LOWCIR, REFULSE_ADD_TO_AS_LOWCIR, AGREE_EXIT_CIRGROUP, REFULSE_EXIT_CIRGROUP, RQ_EXIT_UPCIR, DEL_LOWCIR;
}
