package app.res;

/**
 * ordinal() follows declaration order, so inserting a constant shifts the ordinals of those after
 * it.
 */
public enum TouchMode {	
	NONE,
	DRAG,
	ZOOM,
	FLING,
	ANIMATE_ZOOM;
}
