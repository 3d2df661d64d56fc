package info.emm.weiyicloud.widget;

import b.o.a.b_2;

interface SurfaceCallbackBridge extends b_2.j {
}
