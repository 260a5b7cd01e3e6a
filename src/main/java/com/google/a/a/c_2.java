/*
 * Declares lookups of g.b_2 by integer index and by string tag.
 */
package com.google.a.a;

interface c_2 {
  g.b_2 a(int index);

  g.b_2 a(String tag);
}
