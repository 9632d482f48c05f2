/*
 * The two product kinds; AppConfig.productType defaults to IQWalk.
 */
package app.res;

public enum ProductType
{
	IQWalk, IQPad;
}
