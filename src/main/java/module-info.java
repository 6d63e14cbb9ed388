/**
 * Declares an open module, so all its packages are open to reflection at run time, including by
 * the Jackson libraries it requires; it exports the core expression package and the parser and
 * formula packages.
 */
open module ln.expression {
  requires ln.base_lang;
  requires ln.base_data;
  requires ln.base_util;
  requires ln.base_binding;
  requires org.jetbrains.annotations;
  requires jdk.unsupported;
  requires com.lucanet.base;
  requires com.fasterxml.jackson.annotation;
  requires com.fasterxml.jackson.databind;

  exports ln.expression.parser;
  exports ln.expression;
  exports ln.expression.formula;
  exports ln.expression.formula.builder;
  exports ln.expression.formula.builder.evaluation;
  exports ln.expression.formula.builder.numeric;
  exports ln.expression.formula.builder.logic;
  exports ln.expression.formula.builder.function;
  exports ln.expression.formula.component;
}
