/*
 * Selects how a numeric filter field's text restricts a column.
 */
package Drawing;

enum FilterMode
{
	NORMAL,
	GREATER_THEN,
	LESSER_THEN,
	IN_BETWEEN;
}
